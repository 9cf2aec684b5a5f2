package com.dornenix.workinukraine.search;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.preferences.SummaryUpdater;
import com.dornenix.workinukraine.settings.PreferenceBase;

import java.util.Set;

/**
 * Additional search parameters: employment type, minimum salary, whether vacancies without a
 * salary are shown, and the vacancy sources. They are kept in the private preferences file that
 * the readers in core.preferences read (R.string.additionalSearchParametersPreferenceName); the
 * list values are indexes held as strings, as the readers expect. Each list's summary shows the
 * chosen entry.
 */
public class SearchParamsDialog extends PreferenceBase implements OnSharedPreferenceChangeListener {
    private SummaryUpdater employmentTypeSetting;
    private SummaryUpdater minSalarySetting;
    private MultiSelectListPreference sourcesPreference;
    private SharedPreferences preferences;

    @Override
    protected String getSharedPreferencesName() {
        return getString(R.string.additionalSearchParametersPreferenceName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.search_params);
        preferences = getPreferenceManager().getSharedPreferences();

        ListPreference employmentTypePreference = (ListPreference) findPreference(getString(R.string.employmentTypePreferenceKey));
        employmentTypeSetting = new SummaryUpdater(getActivity(), employmentTypePreference, R.array.employment_types);
        ListPreference minSalaryPreference = (ListPreference) findPreference(getString(R.string.minSalaryPreferenceKey));
        minSalarySetting = new SummaryUpdater(getActivity(), minSalaryPreference, R.array.min_salary);
        sourcesPreference = (MultiSelectListPreference) findPreference(getString(R.string.vacanciesSourcesPreferenceKey));

        // The summaries show the stored values before any change happens.
        updateSummaries();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregistration in onStop, so changes are handled while shown.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateSummaries();
    }

    private void updateSummaries() {
        employmentTypeSetting.updateSummary();
        minSalarySetting.updateSummary();
        updateSourcesSummary();
    }

    /**
     * Lists the chosen sources' names in the order of the entries, for example "rabota.ua,
     * jobs.dou.ua". With none chosen the summary is empty.
     */
    private void updateSourcesSummary() {
        Set<String> values = sourcesPreference.getValues();
        CharSequence[] entries = sourcesPreference.getEntries();
        CharSequence[] entryValues = sourcesPreference.getEntryValues();
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < entryValues.length; i++) {
            if (values.contains(entryValues[i].toString())) {
                if (summary.length() > 0) {
                    summary.append(", ");
                }
                summary.append(entries[i]);
            }
        }
        sourcesPreference.setSummary(summary.toString());
    }
}
