/*
 * Keeps a sorted, duplicate-free set of names, which subclasses create through the protected
 * constructor.
 */
package com.dornenix.workinukraine.geo.ui;

import java.util.Set;
import java.util.TreeSet;

public class NameSet {

    private Set names;

    public boolean contains(String name) {
        return names.contains(name);
    }

    public void add(String name) {
        names.add(name);
    }

    public void remove(String name) {
        names.remove(name);
    }

    protected NameSet() {
        // TreeSet uses natural String order, so adding or looking up a null name throws
        // NullPointerException.
        names = new TreeSet();
    }

}
