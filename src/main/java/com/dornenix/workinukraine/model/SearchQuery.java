package com.dornenix.workinukraine.model;

import java.io.Serializable;

/**
 * One search of the history: keyword ("" for all keywords), region id (0 for all regions) and
 * when it ran, in seconds since the epoch. Serializable, since SearchHistory writes it to a file.
 */
public class SearchQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private String keyword;
    private int region;
    private int timestamp;

    public SearchQuery(String keyword, int region, int timestamp) {
        this.keyword = keyword;
        this.region = region;
        this.timestamp = timestamp;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getRegionId() {
        return region;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
