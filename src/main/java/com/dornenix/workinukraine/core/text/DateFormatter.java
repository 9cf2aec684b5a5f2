package com.dornenix.workinukraine.core.text;

import android.view.View;
import android.widget.TextView;

/**
 * Fills an optional label: a value is shown as it is, and a missing one hides the label, so no
 * empty line is left where a site gave no salary, date or contact.
 */
public class DateFormatter {

    public void format(TextView view, String text) {
        // Surrounding whitespace from the parsed pages is dropped; blank text counts as missing.
        String value = text == null ? "" : text.trim();
        if (value.isEmpty()) {
            view.setText("");
            view.setVisibility(View.GONE);
        } else {
            view.setText(value);
            view.setVisibility(View.VISIBLE);
        }
    }
}
