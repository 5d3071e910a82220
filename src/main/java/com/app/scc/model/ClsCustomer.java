/*
 * Holds a customer's contact fields as eight strings starting as "", so unset getters return "".
 * ClsBillingToOwner extends it and adds billing notes, so new fields here also reach that class.
 */
package com.app.scc.model;

public class ClsCustomer {
    private String firstName = "", lastName = "", email = "", address = "", aptNo = "", cityState = "", zip = "",
            mobile = "";

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAptNo() { return aptNo; }
    public void setAptNo(String aptNo) { this.aptNo = aptNo; }
    /**
     * City and state are kept together in one string; nothing here splits them.
     */
    public String getCityState() { return cityState; }
    public void setCityState(String cityState) { this.cityState = cityState; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
}
