/*
 * Turns a list of SearchSite values into host names. Each name joins the second- and top-level
 * domains of the site's URL with a dot.
 */
package com.dornenix.workinukraine.core;

import com.dornenix.workinukraine.core.utils.UrlHost;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.ArrayList;
import java.util.List;

public class SourceIdentifiers {

    public List toHostNames(List sources) {
        List identifiers = new ArrayList();
        for (Object source : sources) {
            // Every element must be a SearchSite, or the cast throws ClassCastException; an empty
            // list gives an empty result.
            SearchSite site = (SearchSite) source;
            UrlHost host = new UrlHost(site.getUrl());
            String hostName = host.getSecondLevelDomain() + "." + host.getTopLevelDomain();
            identifiers.add(hostName);
        }

        return identifiers;
    }
}
