/*
 * Holds a holiday's date, title, description and status strings, all set once in the constructor.
 */
package com.valtavo.localproject.model;

public class Holiday {
    private String date, title, description, status;

    /**
     * All four parameters are Strings, so callers must keep this exact order.
     */
    public Holiday(String date, String title, String description, String status) {
        this.date = date;
        this.title = title;
        this.description = description;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
