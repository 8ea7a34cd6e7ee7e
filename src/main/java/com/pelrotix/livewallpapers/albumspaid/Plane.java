/*
 * Draws a textured unit square as a ripple. The fragment shader scrolls the texture over time,
 * sets alpha from the distance to the square's center minus a sine wave, and multiplies it by a
 * fade factor. Each call to doTransformations advances time and lowers the fade, and the renderer
 * stops drawing the plane once the fade reaches zero.
 */
package com.pelrotix.livewallpapers.albumspaid;

import android.content.Context;
import android.opengl.GLES20;

public class Plane extends AObject3D {

    /**
     * Two triangles make a 1x1 square centered on the origin at z = 0; each vertex is five floats,
     * the position followed by UV from 0 to 1.
     */
    private static final float mTriangleVerticesData[] = {
            // X, Y, Z, U, V
            -0.5f, -0.5f, 0.0f, 0.f, 0.f,
            0.5f, -0.5f, 0.0f, 1.f, 0.f,
            0.5f, 0.5f, 0.0f, 1.f, 1.f,

            -0.5f, -0.5f, 0.0f, 0.f, 0.f,
            0.5f, 0.5f, 0.0f, 1.f, 1.f,
            -0.5f, 0.5f, 0.0f, 0.f, 1.f,};

    static final String mVertexShader =
            "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = aTextureCoord;\n"
            + "}\n";

    /**
     * Alpha is 1 - dist / 0.3 - sin(dist * 100 - time) / PI. The sine term stays within ±0.318, so
     * the spot is opaque near the center, about zero at a radius of 0.3, and rippled in between.
     * Sampling wraps with mod, so the texture drifts diagonally as time grows.
     */
    private final String mFragmentShader =
            "precision mediump float;\n"
            + "  varying vec2 vTextureCoord;\n"
            + "  uniform sampler2D sTexture;\n"
            + "  uniform float aTime;\n"
            + "  uniform float aFadeFactor;\n"
            + "  void main() {\n"
            + "  vec2 center = vec2(.5, .5);\n"
            + "  vec2 pix;"
            + "  pix.x = mod(vTextureCoord.x + (aTime * .06), 1.0);\n"
            + "  pix.y = mod(vTextureCoord.y + (aTime * .03), 1.0);\n"
            + "  float radius = .3;\n"
            + "  float PI = 3.14159265;\n"
            + "  float dx = center.x - vTextureCoord.x;\n"
            + "  float dy = center.y - vTextureCoord.y;\n"
            + "  float dist = sqrt(dx*dx + dy*dy);\n"
            + "  float alpha = (1.0 / radius) * dist;\n"
            + "  float wave = sin((dist * 100.0) + -aTime) / PI;\n"
            + "  alpha = 1.0 - alpha - wave;\n"
            + "  alpha = alpha * aFadeFactor;\n"
            + "  vec4 outt = texture2D(sTexture, pix);"
            + "  outt.a = alpha;"
            + "  gl_FragColor = outt;\n"
            + "}\n";
    private int maFadeFactorHandle;
    private int maTimeHandle;
    private float fTime = 0.0f;
    private float fFade = 1f;

    public Plane(Context ctx, float[] mProjMatrix, float[] mVMatrix) {

        super(ctx, mTriangleVerticesData, mProjMatrix, mVMatrix);
        init();
    }

    /**
     * Each call adds 1 to time and, while the fade is non-negative, takes off 0.05. Starting from
     * 1, the fade is near zero after 20 calls, and the renderer's getFade() > 0 check then stops
     * drawing it.
     */
    protected void doTransformations() {

        fTime += 1f;
        GLES20.glUniform1f(maTimeHandle, fTime);

        if (fFade >= 0f) fFade -= 0.05;

        GLES20.glUniform1f(maFadeFactorHandle, fFade);
    }


    /**
     * If the program fails to build, every handle is left unset and the method returns quietly.
     * Any missing attribute or uniform throws instead.
     */
    private void init() {
        mProgram = createProgram(mVertexShader, mFragmentShader);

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
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        if (muMVPMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
        }

        maTimeHandle = GLES20.glGetUniformLocation(mProgram, "aTime");
        if (maTimeHandle == -1) {
            throw new RuntimeException("Could not get uniform location for aTime");
        }

        maFadeFactorHandle = GLES20.glGetUniformLocation(mProgram, "aFadeFactor");
        if (maFadeFactorHandle == -1) {
            throw new RuntimeException("Could not get uniform location for aFadeFactor");
        }
    }

    public float getFade() {
        return fFade;
    }

    /**
     * The renderer sets 1 to start a ripple and 0 to hide an unused plane.
     */
    public void setFade(float fade) {
        this.fFade = fade;
    }

}
