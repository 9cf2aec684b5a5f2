/*
 * Preference screen loaded from R.xml.settings that keeps the first-page list preference's summary
 * in step with its value. SummaryUpdater is built once in onCreate and refreshed right away. It is
 * refreshed again whenever the shared preferences report a change to that key while the fragment
 * is started.
 */
package com.dornenix.workinukraine.screens;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.preferences.SummaryUpdater;
import com.dornenix.workinukraine.settings.PreferenceBase;

public class SettingsFragment extends PreferenceBase implements OnSharedPreferenceChangeListener {
    private SummaryUpdater firstPageSetting;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        FragmentActivity activity = getActivity();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        ListPreference firstPagePreference = (ListPreference) findPreference(getString(R.string.firstPagePreferenceKey));
        this.firstPageSetting = new SummaryUpdater(activity, firstPagePreference, R.array.first_pages);
        // Initial refresh, since the change listener is only registered from onStart().
        this.firstPageSetting.updateSummary();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregistration in onStop(). Keep the two together so changes are only handled
        // between them.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Changes to other keys do nothing here.
        if (key.equals(getString(R.string.firstPagePreferenceKey))) {
            this.firstPageSetting.updateSummary();
        }
    }
}
