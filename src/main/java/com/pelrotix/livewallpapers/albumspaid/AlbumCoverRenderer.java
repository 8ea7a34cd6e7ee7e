/*
 * Implements the GL renderer for the album-cover wallpaper. It draws three layers each frame: an
 * optional textured background, a 3D ribbon carrying one texture strip of randomly chosen album
 * covers, and up to four fading touch ripples. User preferences reach it through an inner listener
 * that forwards each value to a setter and rebuilds the cover strip when the cover count changes.
 * setSharedPreferences must be called before onSurfaceCreated, because the listener is registered
 * there and run once to apply every stored setting. Projection and view matrices are owned here
 * and handed to every drawn object.
 */
package com.pelrotix.livewallpapers.albumspaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AlbumCoverRenderer implements GLSurfaceView.Renderer {

    public static String TAG = "AlbumCoverWallpaper";
    private final int NUM_TOUCH_PLANES = 4;
    private Context mContext;
    private ArrayList<String> mAlbumCovers;
    /**
     * Starts at 5 while the "numCovers" preference defaults to 4, so the first settings pass
     * differs and rebuilds the strip made in onSurfaceCreated.
     */
    private int numCovers = 5;
    private float ribbonZoomLevel = 0;
    /**
     * Camera Z: the eye sits at (0, 0, -4) and looks at the origin, and touch planes use this
     * depth to place themselves.
     */
    private float eyeZ = -4;
    private float backgroundZoom = 0;
    private int coverSpacing = 4;
    /**
     * These two arrays are passed to each object at construction, so they are filled in place and
     * never replaced.
     */
    protected float[] mProjMatrix;
    protected float[] mVMatrix;
    private Ribbon3D ribbon;
    private BackgroundTheme backgroundTheme;
    private int viewportWidth;
    private int viewportHeight;
    private boolean touchAnimationEnabled;
    private Plane[] touchPlanes;
    /**
     * Index of the touch plane the next touch will reuse, always in 0..NUM_TOUCH_PLANES-1.
     */
    private int currentTouchPlane = 0;
    private SharedPreferences preferences;
    private SettingsUpdater settingsUpdater;

    private class SettingsUpdater implements SharedPreferences.OnSharedPreferenceChangeListener {

        private AlbumCoverRenderer renderer;

        public SettingsUpdater(AlbumCoverRenderer r) {
            renderer = r;
        }

        /**
         * The key is ignored: every preference is reread and reapplied on each change, which also
         * lets onSurfaceCreated pass null to load all settings at once.
         */
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            /*
             * Update settings when a preference is changed.
             */
            int ribbonAmplitude = preferences.getInt("ribbonAmplitude", 5);
            int ribbonSpeed = preferences.getInt("ribbonSpeed", 1);
            int waveSpeed = preferences.getInt("waveSpeed", 5);
            int numCovers_ = preferences.getInt("numCovers", 4);
            int coverSpacing = preferences.getInt("coverSpacing", 4);
            int ribbonZoomLevel_ = preferences.getInt("ribbonZoomLevel", 0);
            int backgroundZoomLevel = preferences.getInt("backgroundZoom", 2);
            // The theme is stored as a string, so a non-numeric value throws NumberFormatException
            // here.
            int wallpaperTheme = Integer.parseInt(preferences.getString("backgroundTheme", "0"));
            boolean touchAnimationEnable = preferences.getBoolean("touchAnimation", true);

            Log.d(TAG, "Touch enable: " + Boolean.toString(touchAnimationEnable));

            renderer.setRibbonAmplitude(ribbonAmplitude);
            renderer.setRibbonSpeed(ribbonSpeed);
            renderer.setWaveSpeed(waveSpeed);
            renderer.setWallpaperTheme(wallpaperTheme);
            renderer.setTouchAnimationEnabled(touchAnimationEnable);
            renderer.setBackgroundZoom(backgroundZoomLevel);
            renderer.setCoverSpacing(coverSpacing);
            // Written straight to the field with no rescale, so the new ribbon zoom only shows
            // after the next onSurfaceChanged; the background zoom and cover spacing setters
            // likewise only store a value used at the next resize or strip rebuild.
            renderer.ribbonZoomLevel = ribbonZoomLevel_;

            // Only a change in the cover count rebuilds the strip, so a spacing change alone does
            // not redraw the covers.
            if (numCovers_ != renderer.numCovers) {
                renderer.numCovers = (numCovers_ == 0) ? 2 : numCovers_; // There can be no zero covers.
                createCoverTexture();
            }
        }
    }

    public AlbumCoverRenderer(Context context, ArrayList<String> coverpaths) {
        mContext = context;
        mAlbumCovers = coverpaths;
        mProjMatrix = new float[16];
        mVMatrix = new float[16];
    }

    /**
     * The background is drawn first, then the ribbon, then the ripples, so the ripples land on top
     * of everything else.
     */
    public void onDrawFrame(GL10 glUnused) {

        // Clear color and depth buffers using clear-color each time
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (!backgroundTheme.hasNoBackground()) {
            backgroundTheme.render();
        }
        ribbon.render();
        if (touchAnimationEnabled) {
            for (int i = 0; i < NUM_TOUCH_PLANES; i++) {
                // Planes with a fade of zero or less are skipped, so spent or unused ripples cost
                // nothing.
                if (touchPlanes[i].getFade() > 0f) {
                    touchPlanes[i].render();
                }
            }
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewportWidth = width;
        viewportHeight = height;

        // A zero height would divide by zero here and give an infinite ratio.
        float ratio = (float) width / height;
        float near = 1;
        float far = 10;
        float fieldOfView = 60f;
        // With a 60 degree field of view this is tan(30 deg) ≈ 0.577, the half-height of the
        // frustum at the near plane; for a 720x1280 portrait screen the ratio is 0.5625, so the
        // half-width is about 0.325.
        float ratioFov = (float) Math.tan((fieldOfView / 360.0) * Math.PI) * near;
        Matrix.frustumM(mProjMatrix, 0, -ratioFov * ratio, ratioFov * ratio, -ratioFov, ratioFov, near, far);
        GLES20.glViewport(0, 0, width, height);
        float pt[] = new float[16];
        int[] viewport = new int[4];
        viewport[2] = viewportWidth;
        viewport[3] = viewportHeight;

        // Matrix used by gluUnproject.
        float[] model_view = new float[16];
        Matrix.setIdentityM(model_view, 0);
        // Unprojects a window point at 1.5 times the viewport size, at depth 0, through the new
        // projection with an identity model-view, giving a width measure that follows the screen
        // aspect.
        GLU.gluUnProject(viewportWidth * 1.5f, viewportHeight * 1.5f, 0, model_view, 0, mProjMatrix, 0, viewport, 0, pt, 0);
        // eyeZ is negative, so negating gives a positive unit, here 4 times pt[0].
        float unit = -pt[0] * eyeZ;
        // Each ribbon zoom step adds 20%; level 3 gives a scale of unit * 1.6.
        ribbon.setScale(unit * (1f + (ribbonZoomLevel * .2f)));
        // The background gets half the unit and 10% more per zoom step; level 2 gives unit * 0.5 *
        // 1.2 = 0.6 * unit.
        backgroundTheme.setScale(unit * .5f * (1f + (backgroundZoom * .1f)));
    }

    /**
     * The order matters: the ribbon must exist before createCoverTexture, and both the ribbon and
     * the background must exist before the settings pass calls their setters.
     */
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {

        Log.d(TAG, "onSurfaceCreated");
        backgroundTheme = new BackgroundTheme(mContext, mProjMatrix, mVMatrix);
        ribbon = new Ribbon3D(mContext, mProjMatrix, mVMatrix);
        createCoverTexture();
        touchPlanes = new Plane[NUM_TOUCH_PLANES];
        for (int i = 0; i < NUM_TOUCH_PLANES; i++) {
            touchPlanes[i] = new Plane(mContext, mProjMatrix, mVMatrix);
            touchPlanes[i].setFade(0f);
            touchPlanes[i].setTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.water_drop_red));
        }
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, eyeZ, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        settingsUpdater = new SettingsUpdater(this);

        preferences.registerOnSharedPreferenceChangeListener(settingsUpdater);
        // Runs the listener once by hand so stored settings apply at startup, not only on later
        // changes.
        settingsUpdater.onSharedPreferenceChanged(preferences, null);
    }

    /**
     * Builds one square bitmap, at most 1024 pixels wide, with numCovers tiles in a row across its
     * vertical middle, and hands it to the ribbon. Example: at 1024 with 4 covers, each slot is
     * 256 wide, tiles are 252 with spacing 4, placed at x = 0, 256, 512, 768 and y = 512 - 128 =
     * 384.
     */
    private void createCoverTexture() {

        int maxTexSize = Math.min(1024, GLES20.GL_MAX_TEXTURE_SIZE);

        Log.d(TAG, Integer.toString(maxTexSize));

        Bitmap texBmp = Bitmap.createBitmap(maxTexSize, maxTexSize, Bitmap.Config.ARGB_8888);
        Canvas texCanvas = new Canvas(texBmp);

        int accumulatedWidth = 0;
        int itemWidth = maxTexSize / numCovers;

        ArrayList<Integer> samples = new ArrayList<Integer>();

        for (int i = 0; i < mAlbumCovers.size(); i++) {
            samples.add(i);
        }

        for (int i = 0; i < numCovers; i++) {
            // Picks without replacement: each chosen index is removed, so no cover repeats until
            // the list runs out.
            int rndIndex = (int) (Math.random() * samples.size());
            Bitmap sample = null;

            if (samples.size() > 0) {
                sample = BitmapFactory.decodeFile(mAlbumCovers.get(samples.get(rndIndex)));
                samples.remove(rndIndex);
            }

            // Used when the list is exhausted or a file fails to decode.
            if (null == sample) sample = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_cover);

            Bitmap scaledSample = Bitmap.createBitmap(itemWidth - coverSpacing, itemWidth - coverSpacing, Bitmap.Config.ARGB_8888);

            Canvas sampleCanvas = new Canvas(scaledSample);
            android.graphics.Matrix scaleMatrix = new android.graphics.Matrix(); //identity matrix
            float dim = Math.min(sample.getWidth(), sample.getHeight());
            // Scales so the shorter side of the cover fills the slot width; the smaller tile
            // bitmap crops the overflow at the right and bottom and leaves the spacing gap.
            scaleMatrix.preScale(itemWidth / dim, itemWidth / dim);
            sampleCanvas.drawBitmap(sample, scaleMatrix, null);

            texCanvas.drawBitmap(scaledSample, accumulatedWidth, (maxTexSize / 2) - (itemWidth / 2.0f), null);
            accumulatedWidth += itemWidth;
            sample.recycle();
            scaledSample.recycle();
        }

        ribbon.setTexture(texBmp);
        // The bitmap is recycled as soon as setTexture returns, so the ribbon must be done with it
        // by then.
        texBmp.recycle();
    }

    /**
     * Touches before onSurfaceCreated are ignored. Planes are reused in a ring, so a fifth touch
     * restarts the oldest ripple.
     */
    public void onTouchDown(int x, int y) {
        if (null != touchPlanes) {
            touchPlanes[currentTouchPlane].setFade(1f);
            touchPlanes[currentTouchPlane].setScreenCoordinates(x, y, viewportWidth, viewportHeight, eyeZ);
            // From 3 this becomes 4 % 4 = 0.
            currentTouchPlane = ++currentTouchPlane % NUM_TOUCH_PLANES;
        }
    }

    /**
     * Must be called before onSurfaceCreated.
     */
    public void setSharedPreferences(SharedPreferences p) {
        preferences = p;
    }

    /**
     * The preference integer is divided down to a small float: the default 5 gives 0.025.
     */
    private void setRibbonAmplitude(int a) {
        ribbon.setAmplitude(a / 200.0f);
    }

    /**
     * The default 1 gives 0.00125.
     */
    private void setRibbonSpeed(int s) {
        ribbon.setSpeed(s / 800.0f);
    }

    /**
     * The default 5 gives 0.0125.
     */
    private void setWaveSpeed(int s) {
        ribbon.setWaveSpeed(s / 400.0f);
    }

    /**
     * Values 0 to 3 choose a background image, 4 turns the background off, and any other value
     * falls back to the sun image. The image is decoded again on every settings pass.
     */
    private void setWallpaperTheme(int t) {
        int tRes = R.drawable.background_sun;

        switch (t) {
            case 0:
                tRes = R.drawable.background_sun;
                break;
            case 1:
                tRes = R.drawable.background_fish;
                break;
            case 2:
                tRes = R.drawable.background_marrakesh;
                break;
            case 3:
                tRes = R.drawable.background_moon;
                break;
            case 4:
                // Returns early so no image is decoded when the background is off.
                backgroundTheme.setNoBackground(true);
                return;
        }

        backgroundTheme.setNoBackground(false);
        backgroundTheme.setTexture(BitmapFactory.decodeResource(mContext.getResources(), tRes));
    }


    public boolean isTouchAnimationEnabled() {
        return touchAnimationEnabled;
    }

    public void setTouchAnimationEnabled(boolean touchAnimationEnabled) {
        this.touchAnimationEnabled = touchAnimationEnabled;
    }

    public float getBackgroundZoom() {
        return backgroundZoom;
    }

    public void setBackgroundZoom(float backgroundZoom) {
        this.backgroundZoom = backgroundZoom;
    }

    public int getCoverSpacing() {
        return coverSpacing;
    }

    public void setCoverSpacing(int coverSpacing) {
        this.coverSpacing = coverSpacing;
    }
}
