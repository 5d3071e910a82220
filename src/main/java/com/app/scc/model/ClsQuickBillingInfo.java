/*
 * Holds the five text lines of a billing contact (name, address, city and state, zip, phone) with
 * plain getters and setters. Each line starts as an empty string, so getters return "" until set.
 */
package com.app.scc.model;

public class ClsQuickBillingInfo {
    private String name = "", address = "", cityState = "", zip = "", phone = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCityState() { return cityState; }
    public void setCityState(String cityState) { this.cityState = cityState; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
