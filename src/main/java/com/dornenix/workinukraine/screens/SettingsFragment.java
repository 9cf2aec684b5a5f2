package com.dornenix.workinukraine.screens;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.b.s;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.preferences.SummaryUpdater;
import com.dornenix.workinukraine.settings.PreferenceBase;

public class SettingsFragment extends PreferenceBase implements OnSharedPreferenceChangeListener {
    private SummaryUpdater firstPageSetting;
    private SharedPreferences preferences;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.a(R.xml.settings);
        s activity = this.j();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        ListPreference firstPagePreference = (ListPreference) this.a(this.c(R.string.firstPagePreferenceKey));
        this.firstPageSetting = new SummaryUpdater(activity, firstPagePreference, R.array.first_pages);
        // Called once at creation so the summary shows the stored value before any change happens.
        this.firstPageSetting.a();
    }

    @Override
    public void c() {
        super.c();
        // Paired with the unregistration in d(). Keep the two together so changes are only handled
        // between them.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void d() {
        super.d();
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only the first-page key has a summary updater here. Changes to other keys are ignored.
        if (key.equals(this.c(R.string.firstPagePreferenceKey))) {
            this.firstPageSetting.a();
        }
    }
}
