/*
 * Starts the real wallpaper service under Robolectric, with album art served from a temporary
 * folder by a provider registered under the "media" authority, so findAlbumCovers reads those
 * files. start() takes an engine through create, show, a drawn frame, a touch, hide and destroy.
 * The tests then check which cover paths the renderer received and what went into its 1024-wide
 * cover texture.
 */
package com.pelrotix.livewallpapers.albumspaid;

import static com.pelrotix.livewallpapers.albumspaid.TestSupport.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mediastore.AlbumArtProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ShadowGLUtils.class)
public class AlbumCoverWallpaperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Starts the wallpaper on the album art in folder, drives its renderer as the GL thread would,
     * and touches the screen through the engine.
     */
    private AlbumCoverRenderer start(File folder) {
        // The provider must be registered before the engine is created, since the paths are read
        // in onCreate.
        Robolectric.buildContentProvider(AlbumArtProvider.class).create("media").get().setFolder(folder);
        WallpaperService.Engine engine = Robolectric.setupService(AlbumCoverWallpaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        // The engine's renderer is read by reflection and driven here by hand, as its GL thread
        // would.
        AlbumCoverRenderer renderer = field(engine, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        // A touch at the surface centre goes through the engine and starts the first ripple.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
        assertEquals(1f, ((Plane[]) field(renderer, "touchPlanes"))[0].getFade(), 0);
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        return renderer;
    }

    @Test
    public void startsOnTheAlbumArtWithTheSavedSettings() throws Exception {
        List<String> covers = writeCovers(tmp.getRoot(), RED, GREEN);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("numCovers", 2).commit();
        AlbumCoverRenderer renderer = start(tmp.getRoot());
        // Compared as sets, since listFiles gives no fixed order.
        assertEquals(new HashSet<>(covers), new HashSet<>(field(renderer, "mAlbumCovers")));
        assertEquals(Set.of(RED, GREEN), new HashSet<>(slotColours(lastUpload(1024), 2)));
    }

    @Test
    public void startsOnDefaultCoversWithoutAlbumArt() {
        AlbumCoverRenderer renderer = start(tmp.getRoot());
        assertTrue(((List<?>) field(renderer, "mAlbumCovers")).isEmpty());
        // With no art and no saved count, all four slots hold the default cover.
        assertEquals(List.of(DEFAULT_COVER, DEFAULT_COVER, DEFAULT_COVER, DEFAULT_COVER), slotColours(lastUpload(1024), 4));
    }
}
