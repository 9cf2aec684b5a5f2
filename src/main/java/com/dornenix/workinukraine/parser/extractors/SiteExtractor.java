package com.dornenix.workinukraine.parser.extractors;

import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.core.SourceLookup;

import org.jsoup.nodes.Document;

/**
 * A generic implementation of value extractors
 */
public abstract class SiteExtractor {

    /**
     * This method identifies which site does the page come from
     * @param page a page that could be taken from any site
     * @return a search site type
     */
    protected SearchSite detectSite(Document page) {
        // A new SourceLookup is made on each call; subclasses switch on the returned site to
        // choose their selectors.
        return new SourceLookup().fromHost(page.baseUri());
    }
}
