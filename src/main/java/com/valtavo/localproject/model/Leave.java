/*
 * Holds one leave record's eight strings, all set once in the constructor.
 */
package com.valtavo.localproject.model;

public class Leave {
    private String id, date, subject, reason, regards, toDate, fromDate, status;

    /**
     * toDate comes before fromDate here; since every parameter is a String, swapping them compiles
     * without complaint.
     */
    public Leave(String id, String date, String subject, String reason, String regards, String toDate, String fromDate, String status) {
        this.id = id;
        this.date = date;
        this.subject = subject;
        this.reason = reason;
        this.regards = regards;
        this.toDate = toDate;
        this.fromDate = fromDate;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getRegards() {
        return regards;
    }

    public String getToDate() {
        return toDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getStatus() {
        return status;
    }
}
