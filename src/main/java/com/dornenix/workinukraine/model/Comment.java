package com.dornenix.workinukraine.model;

/**
 * A job review or a response to one. A null id marks a placeholder (the load-more row, or
 * responses not present on the page); a null responseTo marks a top-level review.
 */
public class Comment {
    private String id;
    private String author;
    private String body;
    private String time;
    private Employer responseTo;

    public Comment(String id, String author, String body, String time, Employer responseTo) {
        this.id = id;
        this.author = author;
        this.body = body;
        this.time = time;
        this.responseTo = responseTo;
    }

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }

    public Employer getEmployer() {
        return responseTo;
    }
}
