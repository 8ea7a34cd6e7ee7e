package com.pelrotix.livewallpapers.albumspaid;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLU;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: cover files, a look at the uploaded textures and at the renderer's private parts.
 */
class TestSupport {

    static final int RED = Color.rgb(200, 0, 0);
    static final int GREEN = Color.rgb(0, 200, 0);
    static final int BLUE = Color.rgb(0, 0, 200);
    static final int DEFAULT_COVER = Color.rgb(128, 128, 128);

    /**
     * Keeps a copy of every bitmap uploaded to GL, which Robolectric otherwise drops.
     */
    @Implements(GLUtils.class)
    public static class ShadowGLUtils {
        static final List<Bitmap> uploads = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            uploads.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    static Bitmap lastUpload(int width) {
        for (int i = ShadowGLUtils.uploads.size() - 1; i >= 0; i--) {
            if (ShadowGLUtils.uploads.get(i).getWidth() == width) return ShadowGLUtils.uploads.get(i);
        }
        throw new AssertionError("no texture " + width + " wide was uploaded");
    }

    /**
     * The colour at the middle of each of the n cover slots across the ribbon texture.
     */
    static List<Integer> slotColours(Bitmap texture, int n) {
        List<Integer> colours = new ArrayList<>();
        int slot = texture.getWidth() / n;
        for (int i = 0; i < n; i++) colours.add(texture.getPixel(i * slot + slot / 3, texture.getHeight() / 2));
        return colours;
    }

    /**
     * One solid PNG cover a colour, wider than high, in folder.
     */
    static ArrayList<String> writeCovers(File folder, int... colours) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int colour : colours) {
            Bitmap cover = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            cover.eraseColor(colour);
            File file = new File(folder, Integer.toHexString(colour) + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    /**
     * Where world point (x, y, z) lands on the renderer's screen, y counted from the top.
     */
    static float[] toScreen(AlbumCoverRenderer renderer, float x, float y, float z, int width, int height) {
        float[] win = new float[3];
        GLU.gluProject(x, y, z, renderer.mVMatrix, 0, renderer.mProjMatrix, 0, new int[] {0, 0, width, height}, 0, win, 0);
        return new float[] {win[0], height - win[1]};
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
