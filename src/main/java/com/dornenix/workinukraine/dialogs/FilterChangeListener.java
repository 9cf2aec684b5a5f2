/*
 * The filters dialog calls this on its target fragment after at least one filter was removed.
 */
package com.dornenix.workinukraine.dialogs;

public interface FilterChangeListener {
    void onFiltersChanged();
}
