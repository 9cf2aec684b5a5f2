package com.dornenix.workinukraine.f.extractors;

import org.jsoup.nodes.f;
import org.jsoup.nodes.k;

/**
 *  Extracts the date shown on a vacancy page
 */
public class DateExtractor extends SiteExtractor {

    /**
     * Returns null for sites other than DOU_UA and RABOTA_UA, and for RABOTA_UA pages where
     * neither selector matches.
     */
    public String extractDate(f document) {
        k element;
        String date = null;
        switch (detectSite(document)) {
            case DOU_UA:
                date = document.a(".date").b();
                break;

            case RABOTA_UA:
                element = document.a(".f-date-holder").d();
                if (element != null) {
                    date = element.t();
                } else {
                    // Fallback when ".f-date-holder" is absent: the date is then read relative to
                    // "#d-date" rather than from that element itself.
                    element = document.a("#d-date").d();
                    if (element != null) {
                        date = element.n().e().t();
                    }
                }
                break;
        }
        return date;
    }
}
