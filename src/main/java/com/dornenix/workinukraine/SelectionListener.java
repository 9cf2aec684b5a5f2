/*
 * Callbacks for SearchSite items: one asks whether an item may be selected, the other reports a
 * selection.
 */
package com.dornenix.workinukraine;

import com.dornenix.workinukraine.model.SearchSite;

public interface SelectionListener {
	void onItemSelected(SearchSite searchSite);

	boolean canSelect(SearchSite searchSite);
}
