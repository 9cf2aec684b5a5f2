/*
 * Finds the SearchSite whose URL has the same second-level domain as a given host. It returns null
 * when none matches.
 */
package com.dornenix.workinukraine.core;

import com.dornenix.workinukraine.core.utils.UrlHost;
import com.dornenix.workinukraine.model.SearchSite;

public class SourceLookup {

    public SearchSite fromHost(String host) {
        String secondLevelDomain = new UrlHost(host).getSecondLevelDomain();
        SearchSite[] sites = SearchSite.values();
        for (int i = 0, sitesLength = sites.length; i < sitesLength; i++) {
            SearchSite site = sites[i];
            // Only second-level domains are compared, so top-level domains are ignored and the
            // first site in enum order that matches wins.
            if (secondLevelDomain.equals(new UrlHost(site.getUrl()).getSecondLevelDomain())) {
                return site;
            }
        }

        return null;
    }
}
