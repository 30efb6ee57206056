/*
 * Holds the seven strings of one employee row as received from the server. EmployeesActivity fills
 * them, in constructor order, from the "uid", "empcode", "fnm", "eml", "phn", "skypeid" and
 * "status" keys.
 */
package com.valtavo.localproject.model;

public class Employee {
    private String id, empCode, firstName, email, phone, skypeId, status;

    /**
     * Every parameter is a String, so the compiler does not catch arguments passed in the wrong
     * order.
     */
    public Employee(String id, String empCode, String firstName, String email, String phone, String skypeId, String status) {
        this.id = id;
        this.empCode = empCode;
        this.firstName = firstName;
        this.email = email;
        this.phone = phone;
        this.skypeId = skypeId;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getSkypeId() {
        return skypeId;
    }

    public String getStatus() {
        return status;
    }
}
