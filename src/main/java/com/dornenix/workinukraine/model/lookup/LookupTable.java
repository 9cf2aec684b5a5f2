/*
 * Base lookup table: an integer code plus a map that subclasses fill in their constructors and
 * read through lookup().
 */
package com.dornenix.workinukraine.model.lookup;

import java.util.HashMap;
import java.util.Map;

public class LookupTable {
    private int code;
    protected Map entries;

    public LookupTable(int code) {
        this.code = code;
        this.entries = new HashMap();
    }

    public int getCode() {
        return code;
    }

    public String lookup(Object key) {
        // Returns null for an absent key. A stored value that is not a String throws
        // ClassCastException here.
        return (String) entries.get(key);
    }
}
