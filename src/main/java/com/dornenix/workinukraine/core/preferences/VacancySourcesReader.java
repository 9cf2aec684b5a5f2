/*
 * Returns the SearchSite values the user enabled as vacancy sources, in enum order; when the key
 * is absent, the default set from resources is used.
 */
package com.dornenix.workinukraine.core.preferences;

import android.content.Context;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VacancySourcesReader extends PreferencesReader {
    public VacancySourcesReader(Context context) {
        super(context);
    }

    public List getVacancySources() {
        List sources = new ArrayList<>();
        Set<String> defaultEntryValues = new HashSet<>();

        Collections.addAll(
            defaultEntryValues,
            context.getResources().getStringArray(R.array.vacanciesSourcesEntryDefaultValues)
        );

        Set<String> values = preferences.getStringSet(context.getString(R.string.vacanciesSourcesPreferenceKey), defaultEntryValues);

        for (SearchSite site : SearchSite.values()) {
            // Stored values are ordinals written as decimal strings, so reordering SearchSite
            // changes what saved choices select; {"0","2"} yields the first and third sites.
            if (values.contains(site.ordinal() + "")) {
                sources.add(site);
            }
        }

        return sources;
    }
}
