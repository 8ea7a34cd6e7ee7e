/*
 * Opens the real settings screen under Robolectric next to a live renderer on the same default
 * preferences. The tests check that moving a seekbar or picking a list entry is saved and reaches
 * the renderer's objects. Rows are built through Preference.getView, so onBindView runs as it
 * would in the list.
 */
package com.pelrotix.livewallpapers.albumspaid;

import static com.pelrotix.livewallpapers.albumspaid.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ShadowGLUtils.class)
public class AlbumCoverSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final AlbumCoverRenderer renderer = new AlbumCoverRenderer(context, new ArrayList<>());
    private AlbumCoverSettings screen;

    @Before
    public void open() {
        // Attached before the screen opens, so each change the screen commits reaches this
        // renderer.
        renderer.setSharedPreferences(prefs);
        renderer.onSurfaceCreated(null, null);
        screen = Robolectric.setupActivity(AlbumCoverSettings.class);
    }

    private View row(String key) {
        // getView inflates and binds the row, which for a seekbar runs
        // SeekBarPreference.onBindView.
        return screen.findPreference(key).getView(null, screen.getListView());
    }

    /** Moves the seekbar in row as a finger would. */
    private void slide(View row, int seekBarId, int progress) {
        SeekBar bar = row.findViewById(seekBarId);
        // Calls the listener that onBindView registered, as a drag would; setProgress would report
        // fromUser false and save nothing.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void settingsLandInThePreferencesAndReachTheRenderer() {
        View amplitude = row("ribbonAmplitude");
        // Nothing has been saved yet, so the bar shows the preference's default, 5.
        assertEquals(5, ((SeekBar) amplitude.findViewById(R.id.ribbon_amplitude_seekbar)).getProgress());
        slide(amplitude, R.id.ribbon_amplitude_seekbar, 12);
        assertEquals(12, prefs.getInt("ribbonAmplitude", 0));
        assertEquals("12", ((TextView) amplitude.findViewById(R.id.ribbon_amplitude_value)).getText().toString());
        // 12 steps give 0.06 world units on the ribbon.
        assertEquals(0.06f, (float) field(field(renderer, "ribbon"), "amplitude"), 1e-6f);

        ListPreference theme = (ListPreference) screen.findPreference("backgroundTheme");
        assertEquals("None", theme.getEntries()[4]);
        theme.setValue(theme.getEntryValues()[4].toString());
        assertEquals("4", prefs.getString("backgroundTheme", null));
        assertTrue(((BackgroundTheme) field(renderer, "backgroundTheme")).hasNoBackground());

        // Reopening the screen shows the saved 12 rather than the default.
        screen = Robolectric.setupActivity(AlbumCoverSettings.class);
        assertEquals(12, ((SeekBar) row("ribbonAmplitude").findViewById(R.id.ribbon_amplitude_seekbar)).getProgress());
    }

    @Test
    public void theLargestCountAndSpacingStillMakeACoverTexture() {
        View spacing = row("coverSpacing");
        View count = row("numCovers");
        // Both bars are pushed to their layout maximum, then a frame builds the cover texture with
        // that many slots.
        slide(spacing, R.id.cover_spacing_seekbar, ((SeekBar) spacing.findViewById(R.id.cover_spacing_seekbar)).getMax());
        slide(count, R.id.num_covers_seekbar, ((SeekBar) count.findViewById(R.id.num_covers_seekbar)).getMax());
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        int covers = prefs.getInt("numCovers", 0);
        // The media list is empty, so the last slot must hold the default cover even at the
        // largest count and spacing.
        assertEquals(DEFAULT_COVER, (int) slotColours(lastUpload(1024), covers).get(covers - 1));
    }
}
