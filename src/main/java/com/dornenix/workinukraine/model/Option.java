/*
 * Immutable pairing of an integer code with a display label, neither of which can change after
 * construction.
 */
package com.dornenix.workinukraine.model;

public class Option {
    private String label;
    private int code;

    public Option(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
