/*
 * Lookup table of one string per search site, keyed by SearchSite constants.
 */
package com.dornenix.workinukraine.model.lookup;

import com.dornenix.workinukraine.model.SearchSite;

public class SiteStrings extends LookupTable {
    public SiteStrings(int code, String rabotaUa, String workUa, String olx) {
        super(code);
        entries.put(SearchSite.RABOTA_UA, rabotaUa);
        entries.put(SearchSite.WORK_UA, workUa);
        // DOU_UA gets no entry, so lookup(SearchSite.DOU_UA) returns null.
        entries.put(SearchSite.OLX_UA, olx);
    }
}
