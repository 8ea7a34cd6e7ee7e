/*
 * Draws a textured quad whose texture scrolls sideways and ripples up and down in a cosine wave.
 * The constructor hands the quad's vertices to the base class, then compiles the shaders and looks
 * up their attribute and uniform locations. Each frame, doTransformations advances the scroll
 * offset and the wave time and uploads them, with the amplitude, as uniforms. The setters change
 * those rates and the amplitude between frames.
 */
package com.pelrotix.livewallpapers.albumspaid;

import android.content.Context;
import android.opengl.GLES20;

public class Ribbon3D extends AObject3D  {


	/**
	 * Two triangles forming a unit square centred on the origin, with five floats per vertex:
	 * position, then texture coordinate.
	 */
	private static final float[] mTriangleVerticesData = { 
			// X, Y, Z, U, V
			-0.5f, -0.5f, 0.0f, 0.f, 0.f, 
			0.5f, -0.5f, 0.0f, 1.f, 0.f,
			0.5f,  0.5f, 0.0f, 1.f, 1.f, 
			
			-0.5f, -0.5f, 0.0f, 0.f, 0.f, 
			0.5f,  0.5f, 0.0f, 1.f, 1.f, 
			-0.5f,  0.5f, 0.0f, 0.f, 1.f,
			};

	
	private float  uDisplace = 0.0f;
	
	/**
	 * Mirrors U and shifts it by auDisplace, so with auDisplace 0.25 a vertex at U 1.0 gets -0.75;
	 * the fragment shader's mod wraps that back to 0.25.
	 */
	static final String mVertexShader =
	        "uniform mat4 uMVPMatrix;"+
	        "attribute vec4 aPosition;" +
		    "attribute vec2 aTextureCoord;" +
		    "uniform float auDisplace;" +
		    "varying vec2 vTextureCoord;" +
		    "void main() {" +
		    "  gl_Position = uMVPMatrix * aPosition;" +
		    "  vec2 pix;"+
		    "  pix.x = (aTextureCoord.x * -1.0) + auDisplace;" +
		    "  pix.y = aTextureCoord.y;" +
		    "  vTextureCoord = pix;" +
		    "}";
	
	/**
	 * Offsets V by cos(2π(u + aTime)) times aAmplitude, so with amplitude 0.05 each column moves
	 * at most 0.05 of the texture height, one full wave per unit of U.
	 */
	static final String mFragmentShader = 
			"precision mediump float;\n" +
			"const float PI = 3.14159265;\n" + // Pi constant
			"varying vec2 vTextureCoord;\n" +
			"uniform float aTime;\n" +
			"uniform float aAmplitude;\n" +
			"uniform sampler2D sTexture;\n" +

			"void main() {\n" +
			"  vec2 pix;\n" +
			"  pix.x = mod(vTextureCoord.x, 1.0);\n" +

			"  float yPos = vTextureCoord.x + aTime;\n" +
			
			"  pix.y = 1.0 - vTextureCoord.y + (cos((yPos/1.0)*PI*2.0))*aAmplitude;\n" +
			
			"  gl_FragColor = texture2D(sTexture, pix);\n" +
			"}\n"; 

	private int maTimeHandle;
	private int maAmplitudeHandle;
	private int mauDisplaceHandle;


	private float amplitude = 0.05f;

	private float fTime = 0;
	
	
	private float uDisplaceSpeed = (0.006f / 2);
	private float waveSpeed = (1.0f / 200);
	
	public Ribbon3D(Context ctx, float[] mProjMatrix, float[] mVMatrix ) {
		super(ctx, mTriangleVerticesData,mProjMatrix,mVMatrix );
		init();
	}
	
	@Override
	protected void doTransformations() {

		    uDisplace += uDisplaceSpeed;
		    // Keeps the offset within one texture width; Java's % keeps the sign, so a negative
		    // speed gives values in (-1, 0], which the shader's mod still wraps.
		    uDisplace = uDisplace % 1.0f;
			GLES20.glUniform1f(mauDisplaceHandle, uDisplace);

    		fTime += waveSpeed;
    		// The cosine repeats every 1.0 of time, so wrapping at 10 keeps fTime small without a
    		// visible jump; at the default 0.005 per frame this happens every 2000 frames.
    		fTime = fTime % 10;
	        GLES20.glUniform1f(maTimeHandle, fTime);
	        GLES20.glUniform1f(maAmplitudeHandle, amplitude);

	}

	private void init()
	{
		mProgram = createProgram(mVertexShader, mFragmentShader);
        // When createProgram yields 0, init returns early and leaves the handles unset.
        if (mProgram == 0) {
            return;
        }
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        if (maPositionHandle == -1) {
            throw new RuntimeException("Cound not get attrib location for aPosition");
        }
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        if (maTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }

        // GLSL compilers drop uniforms that are never used, and those also return -1 here.
        mauDisplaceHandle = GLES20.glGetUniformLocation(mProgram, "auDisplace");
        if (mauDisplaceHandle == -1) {
            throw new RuntimeException("Could not get uniform location for auDisplace");
        }

        maTimeHandle = GLES20.glGetUniformLocation(mProgram, "aTime");
        if (maTimeHandle == -1)
            throw new RuntimeException("Could not get uniform location for aTime");

        maAmplitudeHandle = GLES20.glGetUniformLocation(mProgram, "aAmplitude");
        if (maAmplitudeHandle == -1)
            throw new RuntimeException("Could not get uniform location for aAmplitude");
        
        
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        if (muMVPMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
        }
	}

	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}

	public void setSpeed(float speed) {
		this.uDisplaceSpeed = speed;
	}

	public void setWaveSpeed(float waveSpeed) {
		this.waveSpeed = waveSpeed;
	}
}
