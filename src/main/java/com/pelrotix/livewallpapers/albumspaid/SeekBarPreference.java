/*
 * Holds the int in a field, saves it through Preference, and shows it on the bar and as a number
 * each time the row's view is bound. The layout names are worked out at bind time from the root
 * view's resource entry name, so one class serves every seekbar row.
 */
package com.pelrotix.livewallpapers.albumspaid;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An int setting on a seekbar, with its number beside the bar. Its layout (android:layout) has the
 * root id NAME, a SeekBar NAME_seekbar that sets the maximum, and a TextView NAME_value.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private int value;
    private TextView valueView;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When not restoring, android:defaultValue must be present in the XML, because the cast
        // unboxes it.
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        String name = getContext().getResources().getResourceEntryName(view.getId());
        SeekBar seekBar = view.findViewById(idOf(name + "_seekbar"));
        valueView = view.findViewById(idOf(name + "_value"));
        // setProgress reports fromUser false, so binding never writes the setting back.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
        valueView.setText(Integer.toString(value));
    }

    private int idOf(String name) {
        return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only finger moves are saved, each step persisted at once rather than on release.
        if (!fromUser) return;
        value = progress;
        persistInt(progress);
        valueView.setText(Integer.toString(progress));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
