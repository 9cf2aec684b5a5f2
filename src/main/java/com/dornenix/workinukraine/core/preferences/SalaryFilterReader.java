/*
 * Builds a SalaryFilter from saved preferences: the stored list index, the minimum salary parsed
 * from that index's min_salary entry, and whether vacancies without a salary are shown.
 */
package com.dornenix.workinukraine.core.preferences;

import android.content.Context;
import android.content.res.Resources;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.utils.NumberExtractor;
import com.dornenix.workinukraine.model.SalaryFilter;

public class SalaryFilterReader extends PreferencesReader {

    public SalaryFilterReader(Context context) {
        super(context);
    }

    public SalaryFilter getSalaryFilter() {
        int minSalaryIndex = Integer.valueOf(preferences.getString(context.getString(R.string.minSalaryPreferenceKey), context.getString(R.string.listPreferenceDefaultValue)));
        Resources res = context.getResources();
        String[] salaryEntries = res.getStringArray(R.array.min_salary);
        // Only the digits of the entry are kept, so an entry reading 10 000 gives 10000, and an
        // entry with no digits gives 0.
        int minSalary = new NumberExtractor().extractNumber(salaryEntries[minSalaryIndex]);
        boolean showNoSalaryVacancies = preferences.getBoolean(context.getString(R.string.showNoSalaryVacanciesPreferenceKey), res.getBoolean(R.bool.showNoSalaryVacanciesPreferenceDefaultValue));

        return new SalaryFilter(minSalary, minSalaryIndex, showNoSalaryVacancies);
    }
}
