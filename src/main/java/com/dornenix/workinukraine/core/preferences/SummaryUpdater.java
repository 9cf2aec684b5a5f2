/*
 * Shows the label of a ListPreference's current choice as its summary, taking it from a string
 * array at the stored index.
 */
package com.dornenix.workinukraine.core.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.preference.ListPreference;

public class SummaryUpdater {
    private Resources resources;
    private ListPreference preference;
    private int arrayResId;

    public SummaryUpdater(Context context, ListPreference preference, int arrayResId) {
        this.resources = context.getResources();
        this.preference = preference;
        this.arrayResId = arrayResId;
    }

    public void updateSummary() {
        String[] items = resources.getStringArray(arrayResId);
        int index = Integer.valueOf(preference.getValue()); // change the summary with the new value

        // The value must be a decimal index inside the array, so "2" shows the third item.
        preference.setSummary(items[index]);
    }
}
