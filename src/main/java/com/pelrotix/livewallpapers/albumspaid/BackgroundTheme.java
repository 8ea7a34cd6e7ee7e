package com.pelrotix.livewallpapers.albumspaid;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The picture behind the ribbon: a plain textured square at z = 0, drawn before the ribbon. Its
 * sides are four units, so at the renderer's default zoom it fills a portrait screen.
 */
public class BackgroundTheme extends AObject3D {

    /**
     * The eye looks along +z, so +x is on the screen's left: u runs from +x to -x.
     */
    private static final float[] mTriangleVerticesData = {
            // X, Y, Z, U, V
            -2f, -2f, 0f, 1f, 1f,
            2f, -2f, 0f, 0f, 1f,
            2f, 2f, 0f, 0f, 0f,

            -2f, -2f, 0f, 1f, 1f,
            2f, 2f, 0f, 0f, 0f,
            -2f, 2f, 0f, 1f, 0f,};

    private static final String mFragmentShader =
            "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private boolean noBackground;

    public BackgroundTheme(Context ctx, float[] mProjMatrix, float[] mVMatrix) {
        super(ctx, mTriangleVerticesData, mProjMatrix, mVMatrix);
        mProgram = createProgram(Plane.mVertexShader, mFragmentShader);
        if (mProgram == 0) {
            return;
        }
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
    }

    protected void doTransformations() {
    }

    public boolean hasNoBackground() {
        return noBackground;
    }

    public void setNoBackground(boolean noBackground) {
        this.noBackground = noBackground;
    }
}
