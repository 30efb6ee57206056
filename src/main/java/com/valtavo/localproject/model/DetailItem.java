/*
 * Value holder for a title, description and time string, each set once in the constructor and read
 * through getters. LogEntry extends it with an author.
 */
package com.valtavo.localproject.model;

public class DetailItem {
    private String title, description, time;

    public DetailItem(String title, String description, String time) {
        this.title = title;
        this.description = description;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }
}
