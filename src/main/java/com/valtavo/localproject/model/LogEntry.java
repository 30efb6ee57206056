/*
 * A DetailItem that also records who made the entry.
 */
package com.valtavo.localproject.model;

public class LogEntry extends DetailItem {
    private String author;

    /**
     * Takes author third but time last, and passes time on to DetailItem as its third argument.
     */
    public LogEntry(String title, String description, String author, String time) {
        super(title, description, time);
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }
}
