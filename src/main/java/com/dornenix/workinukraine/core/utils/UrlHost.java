package com.dornenix.workinukraine.core.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlHost {
    private String[] parts;

    public UrlHost(String url) {
        try {
            // The dot is escaped because split takes a regex, where a bare dot matches anything.
            parts = new URL(url).getHost().split("\\.");
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Malformed URL: " + url, e);
        }
    }

    /**
     * For a host like <?>.xx.ua returns the xx part
     * @return second-level domain label
     */
    public String getSecondLevelDomain() {
        // A single-label host such as localhost has no second-to-last part, so this throws.
        return parts[parts.length - 2];
    }

    public String getTopLevelDomain() {
        return parts[parts.length - 1];
    }
}
