/*
 * Defines the contract for drawable scene objects: a render call, position, rotation and scale
 * given as a whole or per axis, a texture, and the model matrix built from them.
 */
package com.pelrotix.livewallpapers.albumspaid;

import android.graphics.Bitmap;

public interface IObject3D {
    public void render();

    public void setPosition(float xx, float yy, float zz);

    public void setRotation(float xx, float yy, float zz);

    public void setScale(float sc);

    public void setScale(float sx, float sy, float sz);

    /**
     * Places the object from a pixel position, using the viewport size and camera Z that the
     * renderer passes on a touch.
     */
    public void setScreenCoordinates(float x, float y, int vW, int vH, float eyeZ);

    public void setX(float xx);

    public void setY(float yy);

    public void setZ(float zz);

    public void setRotX(float xx);

    public void setRotY(float yy);

    public void setRotZ(float zz);

    public void setScaleX(float sc);

    public void setScaleY(float sc);

    public void setScaleZ(float sc);

    public void setTexture(Bitmap texBmp);

    public float getX();

    public float getY();

    public float getZ();

    public float getRotX();

    public float getRotY();

    public float getRotZ();

    public float getScaleX();

    public float getScaleY();

    public float getScaleZ();

    /**
     * The matrix combining the position, rotation and scale set above.
     */
    public float[] getModelMatrix();

}
