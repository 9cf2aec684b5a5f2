/*
 * Reads the selected employment type, which is stored as a list index string, and maps it to the
 * JobType with that ordinal.
 */
package com.dornenix.workinukraine.core.preferences;

import android.content.Context;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.data.JobType;

public class EmploymentTypeReader extends PreferencesReader {

    public EmploymentTypeReader(Context context) {
        super(context);
    }

    public JobType getEmploymentType() {
        int employmentTypeIndex = Integer.valueOf(preferences.getString(context.getString(R.string.employmentTypePreferenceKey), context.getString(R.string.listPreferenceDefaultValue)));

        for(JobType type : JobType.values()) {
            if (type.ordinal() == employmentTypeIndex) {
                return type;
            }
        }

        // An index that matches no ordinal gives null; a stored value that is not a number throws
        // NumberFormatException in the parse above.
        return null;
    }
}
