/*
 * Strips every non-digit and parses the rest, so "5 000 UAH" gives 5000; no digits, or an int
 * overflow, gives 0.
 */
package com.dornenix.workinukraine.core.utils;

public class NumberExtractor {
    public int extractNumber(String text) {
        String numericString = text.replaceAll("[^0-9]", ""); // remove all non-numbers from String
        int result = 0;

        try {
            result = Integer.valueOf(numericString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }
}
