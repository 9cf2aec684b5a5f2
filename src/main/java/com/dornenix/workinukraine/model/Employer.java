package com.dornenix.workinukraine.model;

/**
 * What a comment answers: the id of the comment it responds to and, where the site quotes it,
 * the quoted text (null otherwise).
 */
public class Employer {
    private String id;
    private String quote;

    public Employer(String id, String quote) {
        this.id = id;
        this.quote = quote;
    }

    public String getId() {
        return id;
    }

    public String getQuote() {
        return quote;
    }
}
