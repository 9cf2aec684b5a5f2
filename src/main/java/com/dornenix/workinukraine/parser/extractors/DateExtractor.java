/*
 * Reads the date text shown on a vacancy page. DOU_UA takes the joined text of every .date
 * element, and RABOTA_UA uses .f-date-holder or else the last child of #d-date. Null is returned
 * for an undetected site, for other sites, or when neither RABOTA_UA element exists.
 */
package com.dornenix.workinukraine.parser.extractors;

import com.dornenix.workinukraine.model.SearchSite;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 *  Extracts the date shown on a vacancy page
 */
public class DateExtractor extends SiteExtractor {

    public String extractDate(Document document) {
        Element element;
        String date = null;
        SearchSite site = detectSite(document);
        if (site == null) {
            return null;
        }
        switch (site) {
            case DOU_UA:
                // Yields an empty string, not null, when no .date element exists.
                date = document.select(".date").text();
                break;

            case RABOTA_UA:
                element = document.select(".f-date-holder").first();
                if (element != null) {
                    date = element.text();
                } else {
                    element = document.select("#d-date").first();
                    if (element != null) {
                        date = element.children().last().text();
                    }
                }
                break;
        }
        return date;
    }
}
