/*
 * Serializable record of a job seeker's résumé: contact details, city, desired position and
 * salary, experience, education, a summary, a publication time and an optional attachment. Every
 * value is a plain string except the attachment, and all start as null. Setters store what they
 * are given without checking it.
 */
package com.dornenix.workinukraine.model;

import java.io.Serializable;

public class Resume implements Serializable {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String city;
    private String position;
    /**
     * Salary is kept as text, so no number parsing happens here and any format is accepted.
     */
    private String salary;
    private String experience;
    private String education;
    /**
     * Held as a TextPair, which is itself Serializable. When this field is set, a non-serializable
     * type here would make writing a Resume with ObjectOutputStream throw
     * NotSerializableException.
     */
    private TextPair attachment;
    private String summary;
    /**
     * Stored as a string rather than a date type, so the caller's format is kept unchanged.
     */
    private String publicationTime;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalary() {
        return salary;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getExperience() {
        return experience;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducation() {
        return education;
    }

    public void setAttachment(TextPair attachment) {
        this.attachment = attachment;
    }

    public TextPair getAttachment() {
        return attachment;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setPublicationTime(String publicationTime) {
        this.publicationTime = publicationTime;
    }

    public String getPublicationTime() {
        return publicationTime;
    }
}
