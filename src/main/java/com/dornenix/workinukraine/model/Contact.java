/*
 * Serializable holder for a person's name, surname, phone and email, each a plain string that
 * stays null until set.
 */
package com.dornenix.workinukraine.model;

import java.io.Serializable;

public class Contact implements Serializable {
    /**
     * No validation is done on any field, and setters store the value as given, including null or
     * empty.
     */
    private String name;
    private String surname;
    private String phone;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurname() {
        return surname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
