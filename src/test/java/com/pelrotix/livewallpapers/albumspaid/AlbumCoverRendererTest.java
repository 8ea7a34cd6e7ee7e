/*
 * Drives AlbumCoverRenderer under Robolectric as its GL thread would, without real GL.
 * ShadowGLUtils records every uploaded bitmap, and the tests read back the 1024-wide cover texture
 * and a 64-wide texture to see what was drawn. Geometry is checked by projecting world points
 * through the renderer's own matrices onto a 480×800 surface. Preferences committed after start()
 * take effect without starting again.
 */
package com.pelrotix.livewallpapers.albumspaid;

import static com.pelrotix.livewallpapers.albumspaid.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ShadowGLUtils.class)
public class AlbumCoverRendererTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Built anew in each test by start().
     */
    private AlbumCoverRenderer renderer;

    /**
     * Runs the renderer as the wallpaper and its GL thread do, on a 480×800 surface.
     */
    private void start(ArrayList<String> covers) {
        renderer = new AlbumCoverRenderer(context, covers);
        renderer.setSharedPreferences(prefs);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        // One frame is drawn so that the first textures are uploaded before the test looks.
        renderer.onDrawFrame(null);
    }

    @Test
    public void coverTextureLaysTheCoversSideBySideAsThePreferencesSay() throws Exception {
        // There are four slots but only three readable covers, so one slot must fall back to the
        // default cover.
        prefs.edit().putInt("numCovers", 4).putInt("coverSpacing", 8).commit();
        ArrayList<String> covers = writeCovers(tmp.getRoot(), RED, GREEN, BLUE);
        // A path with no file behind it; the expected set shows that it becomes the default cover.
        covers.add(new File(tmp.getRoot(), "not-a-cover.png").getPath());
        start(covers);

        Bitmap texture = lastUpload(1024);
        // Compared as sets, because this test does not fix which cover goes in which slot.
        assertEquals(Set.of(RED, GREEN, BLUE, DEFAULT_COVER), new HashSet<>(slotColours(texture, 4)));
        // Each 256 px slot holds a 248 px cover in a band centred vertically; the rest stays empty.
        assertEquals(255, Color.alpha(texture.getPixel(247, 384)));
        // Column 248 is the first pixel of the 8-pixel gap that ends slot 0.
        assertEquals(0, Color.alpha(texture.getPixel(248, 512)));
        // Rows 383 and 632 lie just outside the band from 384 to 631, which is 248 rows high.
        assertEquals(0, Color.alpha(texture.getPixel(100, 383)));
        assertEquals(0, Color.alpha(texture.getPixel(100, 632)));

        // Going down to two slots picks two different covers out of the four candidates; which two
        // is not fixed.
        prefs.edit().putInt("numCovers", 2).commit();
        renderer.onDrawFrame(null);
        List<Integer> two = slotColours(lastUpload(1024), 2);
        assertEquals(2, new HashSet<>(two).size());
        assertTrue(Set.of(RED, GREEN, BLUE, DEFAULT_COVER).containsAll(two));
    }

    @Test
    public void ribbonSpansTheScreenWidthAndTheBackgroundFillsIt() {
        start(new ArrayList<>());
        Ribbon3D ribbon = field(renderer, "ribbon");
        // Scale X is the ribbon's whole width in world units, so ±half are its two ends.
        float half = ribbon.getScaleX() / 2;
        // The negative end lands on the right edge, 480, and the positive end on 0, so the ribbon
        // spans the width exactly.
        assertEquals(480, toScreen(renderer, -half, 0, 0, 480, 800)[0], 0.5);
        assertEquals(0, toScreen(renderer, half, 0, 0, 480, 800)[0], 0.5);

        BackgroundTheme background = field(renderer, "backgroundTheme");
        // The square's vertices sit at ±2 units, so scale × 2 is its corner in world space.
        float edge = background.getScaleX() * 2;
        float[] corner = toScreen(renderer, edge, edge, 0, 480, 800);
        // Corners at or beyond the screen's own corners mean the picture covers the whole surface.
        assertTrue(corner[0] <= 0 && corner[1] <= 0);
        corner = toScreen(renderer, -edge, -edge, 0, 480, 800);
        assertTrue(corner[0] >= 480 && corner[1] >= 800);
    }

    @Test
    public void touchLeavesARippleUnderTheFingerThatFadesAndTheFifthReusesTheOldest() {
        start(new ArrayList<>());
        // Ripples come from a fixed pool of planes that is reused in turn.
        Plane[] planes = field(renderer, "touchPlanes");
        renderer.onTouchDown(120, 200);
        assertEquals(1f, planes[0].getFade(), 0);
        // Projected back, the plane's centre falls where the finger went down, to within half a
        // pixel.
        float[] at = toScreen(renderer, planes[0].getX(), planes[0].getY(), planes[0].getZ(), 480, 800);
        assertEquals(120, at[0], 0.5);
        assertEquals(200, at[1], 0.5);

        for (int i = 0; i < 10; i++) renderer.onDrawFrame(null);
        // Fade drops by about 0.05 a frame: from 1 to 0.5 after ten frames, and to 0 or below
        // after 21.
        assertEquals(0.5f, planes[0].getFade(), 0.01f);
        for (int i = 0; i < 11; i++) renderer.onDrawFrame(null);
        assertTrue(planes[0].getFade() <= 0f);

        // Four more touches fill planes 1 to 3 and wrap to plane 0, so the pool holds four planes
        // and the oldest is overwritten.
        renderer.onTouchDown(10, 10);
        renderer.onTouchDown(20, 20);
        renderer.onTouchDown(30, 30);
        renderer.onTouchDown(400, 700);
        assertEquals(1f, planes[0].getFade(), 0);
        at = toScreen(renderer, planes[0].getX(), planes[0].getY(), planes[0].getZ(), 480, 800);
        assertEquals(400, at[0], 0.5);
        assertEquals(700, at[1], 0.5);
        at = toScreen(renderer, planes[1].getX(), planes[1].getY(), planes[1].getZ(), 480, 800);
        assertEquals(10, at[0], 0.5);
    }

    @Test
    public void changedPreferencesReachTheObjects() {
        start(new ArrayList<>());
        Ribbon3D ribbon = field(renderer, "ribbon");
        BackgroundTheme background = field(renderer, "backgroundTheme");

        // Amplitude 10 becomes 0.05 world units, 0.005 per step, and theme "4" means no
        // background.
        prefs.edit().putInt("ribbonAmplitude", 10).putString("backgroundTheme", "4").commit();
        assertEquals(0.05f, (float) field(ribbon, "amplitude"), 1e-6f);
        assertTrue(background.hasNoBackground());

        prefs.edit().putString("backgroundTheme", "1").putBoolean("touchAnimation", false).commit();
        assertFalse(background.hasNoBackground());
        renderer.onTouchDown(240, 400);
        renderer.onDrawFrame(null);
        // The theme-1 image is checked at the centre pixel of the last 64-pixel-wide upload.
        assertEquals(Color.rgb(20, 140, 150), lastUpload(64).getPixel(32, 32));
        // With touch animation off the planes are not drawn, so the ripple does not fade.
        assertEquals(1f, ((Plane[]) field(renderer, "touchPlanes"))[0].getFade(), 0);
    }
}
