/*
 * Runs the album-cover wallpaper. Each engine reads the album art paths from the media store once,
 * builds an AlbumCoverRenderer from them and the default shared preferences, and hosts it in a
 * GLSurfaceView bound to the engine's surface. Visibility changes pause and resume the GL thread.
 * A finger going down is passed to the renderer in surface pixels. Destroying the engine detaches
 * the view by hand.
 */
package com.pelrotix.livewallpapers.albumspaid;

import android.content.Context;
import android.database.Cursor;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * The live wallpaper that Android starts: each engine runs an AlbumCoverRenderer in a GLES 2
 * GLSurfaceView on the wallpaper's surface.
 */
public class AlbumCoverWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new AlbumCoverEngine();
    }

    /**
     * The album art file paths that the media store knows; albums without art are left out.
     */
    private ArrayList<String> findAlbumCovers() {
        ArrayList<String> paths = new ArrayList<String>();
        String[] projection = {MediaStore.Audio.Albums.ALBUM_ART};
        // Only the ALBUM_ART column is asked for; a null cursor gives an empty list rather than an
        // error.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor == null) return paths;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null) paths.add(path);
        }
        cursor.close();
        return paths;
    }

    class AlbumCoverEngine extends Engine {

        private WallpaperGLSurfaceView glSurfaceView;
        private AlbumCoverRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Paths are read only here, so art added later is not seen until a new engine is
            // created.
            renderer = new AlbumCoverRenderer(AlbumCoverWallpaper.this, findAlbumCovers());
            renderer.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(AlbumCoverWallpaper.this));
            glSurfaceView = new WallpaperGLSurfaceView(AlbumCoverWallpaper.this);
            // The client version must be set before setRenderer, which starts the GL thread.
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(renderer);
            // Without this the engine's onTouchEvent is never called.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // GLSurfaceView pauses and resumes its GL thread with these calls, so no frames
                // are drawn while the wallpaper is hidden.
                glSurfaceView.onResume();
            } else {
                glSurfaceView.onPause();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Only ACTION_DOWN is passed on; moves and lifts are ignored, and coordinates are
            // truncated to whole pixels.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                renderer.onTouchDown((int) event.getX(), (int) event.getY());
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurfaceView.onDestroy();
        }

        /**
         * Draws on the wallpaper's surface instead of a window's.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView {

            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView takes its surface from getHolder, so returning the engine's holder
                // makes it draw on the wallpaper.
                return getSurfaceHolder();
            }

            public void onDestroy() {
                // This view is never attached to a window, so the detach callback is called by
                // hand to end its GL thread.
                super.onDetachedFromWindow();
            }
        }
    }
}
