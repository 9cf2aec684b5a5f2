/*
 * Base for the readers that share one private SharedPreferences file, named by a string resource,
 * together with the Context they use to resolve keys and default values.
 */
package com.dornenix.workinukraine.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornenix.workinukraine.R;

/**
 * Abstract preferences settings reader
 */
public abstract class PreferencesReader {
    protected Context context;
    protected SharedPreferences preferences;

    public PreferencesReader(Context context) {
        this.context = context;

        preferences = context.getSharedPreferences(context.getString(R.string.additionalSearchParametersPreferenceName), Context.MODE_PRIVATE);
    }
}
