/*
 * Serializable pair of two strings, first and second, set independently. Resume holds one as its
 * attachment.
 */
package com.dornenix.workinukraine.model;

import java.io.Serializable;

public class TextPair implements Serializable {
    private String first;
    private String second;

    public void setFirst(String first) {
        this.first = first;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSecond() {
        return second;
    }
}
