/*
 * Draws one textured mesh through OpenGL ES 2. The constructor packs interleaved X, Y, Z, U, V
 * floats into a direct buffer in native byte order. render() makes the program current, uploads
 * any queued bitmap, points both attributes into that buffer, sets the combined matrix and calls
 * the subclass hook before drawing. The combined matrix is projection × view × model, with the
 * model rebuilt each frame from the position, rotation and scale fields. The projection and view
 * arrays are held by reference, and a subclass must assign mProgram and the three handles before
 * render() runs.
 */
package com.pelrotix.livewallpapers.albumspaid;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the textured objects: X, Y, Z, U, V vertices drawn as triangles with the projection and
 * view matrices that the renderer shares, a model matrix from position, rotation and scale, and
 * doTransformations() for each subclass's own uniforms. setTexture may be called from any thread;
 * the upload happens in render(), on the GL thread.
 */
public abstract class AObject3D implements IObject3D {

    private static final int FLOAT_SIZE_BYTES = 4;
    /**
     * Each vertex is five floats, so both attributes step 20 bytes from one vertex to the next.
     */
    private static final int VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    /**
     * Counted in floats, not bytes: it is used as a FloatBuffer position and skips X, Y and Z.
     */
    private static final int VERTICES_DATA_UV_OFFSET = 3;

    /**
     * Assigned by the subclass constructor from createProgram, which gives 0 when compiling or
     * linking failed.
     */
    protected int mProgram;
    /**
     * Attribute and uniform locations that the subclass looks up in mProgram; render() feeds the
     * vertex buffer and the combined matrix through them.
     */
    protected int maPositionHandle;
    protected int maTextureHandle;
    protected int muMVPMatrixHandle;

    private final FloatBuffer mVertices;
    private final int mVertexCount;
    /**
     * These arrays are not copied, so whatever the renderer later writes into them takes effect on
     * the next render.
     */
    private final float[] mProjMatrix;
    private final float[] mVMatrix;
    /**
     * Reused each frame rather than allocated; getModelMatrix returns mMMatrix itself, so the next
     * call overwrites what a caller holds.
     */
    private final float[] mMMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];

    private float x, y, z;
    private float rotX, rotY, rotZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;

    /**
     * Stays 0 until the first upload generates a texture name; later uploads replace the image in
     * that same texture.
     */
    private int mTextureID;
    /**
     * Written by setTexture on any thread and taken by render() on the GL thread, both under this
     * object's lock.
     */
    private Bitmap mPendingTexture;

    public AObject3D(Context ctx, float[] verticesData, float[] projMatrix, float[] vMatrix) {
        mProjMatrix = projMatrix;
        mVMatrix = vMatrix;
        // Leftover floats past a multiple of five are dropped. For example, 30 floats give 6
        // vertices, the two triangles of a square.
        mVertexCount = verticesData.length / 5;
        // GL reads vertex data from native memory, so the buffer must be direct and in the
        // platform's byte order.
        mVertices = ByteBuffer.allocateDirect(verticesData.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end; rewinding to 0 makes the whole array readable.
        mVertices.put(verticesData).position(0);
    }

    /**
     * Sets the subclass's own uniforms; called once per render with the program in use.
     */
    protected abstract void doTransformations();

    public void render() {
        // glUniform calls apply to the current program, so it must be in use before the matrix and
        // the subclass uniforms are set.
        GLES20.glUseProgram(mProgram);
        // Uploading here keeps every GL call on the thread that owns the context; with nothing
        // queued, the previous texture stays in place.
        uploadPendingTexture();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);

        // glVertexAttribPointer starts at the buffer's current position. Position 0 yields X, Y, Z
        // and position 3 yields U, V, each advancing 20 bytes per vertex.
        mVertices.position(0);
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, VERTICES_DATA_STRIDE_BYTES, mVertices);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        mVertices.position(VERTICES_DATA_UV_OFFSET);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, VERTICES_DATA_STRIDE_BYTES, mVertices);
        GLES20.glEnableVertexAttribArray(maTextureHandle);

        // The matrix is recomputed from the current fields, so setters called between frames show
        // on the next draw.
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, getMVPMatrix(), 0);
        doTransformations();

        // Alpha blending: a fragment with alpha 0.25 keeps 75% of the colour already drawn, so
        // objects drawn later lie over earlier ones.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexCount);
    }

    private void uploadPendingTexture() {
        Bitmap bmp;
        // The swap under the lock means a racing setTexture either lands before it and is uploaded
        // now, or after it and is uploaded next frame.
        synchronized (this) {
            bmp = mPendingTexture;
            mPendingTexture = null;
        }
        if (bmp == null) return;
        if (mTextureID == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mTextureID = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
        // No mipmaps are generated, so the minifying filter must be a non-mipmap one, and clamping
        // lets textures whose sides are not powers of two be used in GLES 2.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        // The bitmap is this object's own copy, so it is freed once GL holds its pixels.
        bmp.recycle();
    }

    /**
     * Copies the bitmap, so the caller may recycle it as soon as this returns.
     */
    public void setTexture(Bitmap texBmp) {
        // The copy is made on the caller's thread, outside the lock, and converted to ARGB_8888
        // whatever the source config.
        Bitmap copy = texBmp.copy(Bitmap.Config.ARGB_8888, false);
        synchronized (this) {
            // Only the newest bitmap is kept: one that is queued but not yet uploaded is freed and
            // replaced.
            if (mPendingTexture != null) mPendingTexture.recycle();
            mPendingTexture = copy;
        }
    }

    /**
     * Because of the call order, a vertex is scaled first, then rotated about Z, then Y, then X,
     * and last moved to (x, y, z). Angles are in degrees, as Matrix.rotateM takes them.
     */
    public float[] getModelMatrix() {
        Matrix.setIdentityM(mMMatrix, 0);
        Matrix.translateM(mMMatrix, 0, x, y, z);
        Matrix.rotateM(mMMatrix, 0, rotX, 1, 0, 0);
        Matrix.rotateM(mMMatrix, 0, rotY, 0, 1, 0);
        Matrix.rotateM(mMMatrix, 0, rotZ, 0, 0, 1);
        Matrix.scaleM(mMMatrix, 0, scaleX, scaleY, scaleZ);
        return mMMatrix;
    }

    private float[] getMVPMatrix() {
        // View × model first, then projection on the left, giving P × V × M for the shader's
        // column vectors.
        Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, getModelMatrix(), 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
        return mMVPMatrix;
    }

    /**
     * Places the object on the z = 0 plane under window point (x, y), y counted from the top. The
     * point is unprojected onto the near plane, then carried along the ray from the eye at
     * (0, 0, eyeZ) to z = 0.
     */
    public void setScreenCoordinates(float x, float y, int vW, int vH, float eyeZ) {
        float[] near = new float[4];
        int[] viewport = {0, 0, vW, vH};
        // Window depth 0 is the near plane, and y is flipped because GL's window origin is at the
        // bottom left. The result is homogeneous, hence the divisions by near[3].
        GLU.gluUnProject(x, vH - y, 0, mVMatrix, 0, mProjMatrix, 0, viewport, 0, near, 0);
        // z = eyeZ + t·(n − eyeZ) = 0 gives t. For eyeZ = −3 and near depth n = −2.9, t = 3 / 0.1
        // = 30, and x and y scale by the same t because the eye sits on the z axis.
        float t = -eyeZ / (near[2] / near[3] - eyeZ);
        setPosition(near[0] / near[3] * t, near[1] / near[3] * t, 0);
    }

    /**
     * Compiles and links the two shaders; 0 when any step fails.
     */
    protected int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        // Any zero means creation or compilation failed; BackgroundTheme checks for 0 and then
        // skips its handle lookups.
        if (vertexShader == 0 || fragmentShader == 0 || program == 0) return 0;
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        return status[0] == GLES20.GL_TRUE ? program : 0;
    }

    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // GL_COMPILE_STATUS reads 0 when compiling failed, so 0 stands for failure here as in
        // createProgram.
        return compiled[0] == 0 ? 0 : shader;
    }

    /**
     * Only stores the values; the model matrix picks them up in the next render.
     */
    public void setPosition(float xx, float yy, float zz) {
        x = xx;
        y = yy;
        z = zz;
    }

    public void setRotation(float xx, float yy, float zz) {
        rotX = xx;
        rotY = yy;
        rotZ = zz;
    }

    public void setScale(float sc) {
        // Uniform scale: the same factor on all three axes.
        setScale(sc, sc, sc);
    }

    public void setScale(float sx, float sy, float sz) {
        scaleX = sx;
        scaleY = sy;
        scaleZ = sz;
    }

    public void setX(float xx) {
        x = xx;
    }

    public void setY(float yy) {
        y = yy;
    }

    public void setZ(float zz) {
        z = zz;
    }

    public void setRotX(float xx) {
        rotX = xx;
    }

    public void setRotY(float yy) {
        rotY = yy;
    }

    public void setRotZ(float zz) {
        rotZ = zz;
    }

    public void setScaleX(float sc) {
        scaleX = sc;
    }

    public void setScaleY(float sc) {
        scaleY = sc;
    }

    public void setScaleZ(float sc) {
        scaleZ = sc;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }
}
