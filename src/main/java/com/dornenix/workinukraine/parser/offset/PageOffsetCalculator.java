package com.dornenix.workinukraine.parser.offset;

import com.dornenix.workinukraine.model.SearchSite;

/**
 * Calculates the offset of the next page for a search site
 */
public class PageOffsetCalculator {

    /**
     * Advances a page offset depending on the site
     * @return new page offset
     */
    public int adjustOffset(SearchSite site, int offset) {
        // OLX_UA offsets advance by 10 per page (0, 10, 20); every other site advances by 1.
        if (site == SearchSite.OLX_UA) {
            return offset + 10;
        } else {
            return offset + 1;
        }
    }
}
