/*
 * Plain holder for one job's assorted details, with no logic beyond its getters and setters. Every
 * text value is kept as a String, including numeric-looking ones such as the dispatch limit,
 * authorization amount, next job count, service rate and status id. Callers parse those wherever
 * they need a number.
 */
package com.app.scc.model;

public class ClsOtherDetails {
    /**
     * All text fields start as empty strings, so a getter returns "" rather than null until a
     * setter is called. A setter that is passed null stores null.
     */
    private String zoneName = "", sourceName = "", officeName = "", deptName = "", dispatchNo = "",
            dispatchLimit = "", authNo = "", authAmount = "", customerNote = "", nextJobCount = "", serviceRate = "",
            customerComplaint = "", statusId = "";
    /**
     * Starts false, the Java boolean default, until setInShop is called.
     */
    private boolean inShop;

    public String getZoneName() { return zoneName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getOfficeName() { return officeName; }
    public void setOfficeName(String officeName) { this.officeName = officeName; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getDispatchNo() { return dispatchNo; }
    public void setDispatchNo(String dispatchNo) { this.dispatchNo = dispatchNo; }
    public String getDispatchLimit() { return dispatchLimit; }
    public void setDispatchLimit(String dispatchLimit) { this.dispatchLimit = dispatchLimit; }
    public String getAuthNo() { return authNo; }
    public void setAuthNo(String authNo) { this.authNo = authNo; }
    public String getAuthAmount() { return authAmount; }
    public void setAuthAmount(String authAmount) { this.authAmount = authAmount; }
    public String getCustomerNote() { return customerNote; }
    public void setCustomerNote(String customerNote) { this.customerNote = customerNote; }
    public String getNextJobCount() { return nextJobCount; }
    public void setNextJobCount(String nextJobCount) { this.nextJobCount = nextJobCount; }
    public String getServiceRate() { return serviceRate; }
    public void setServiceRate(String serviceRate) { this.serviceRate = serviceRate; }
    public String getCustomerComplaint() { return customerComplaint; }
    public void setCustomerComplaint(String customerComplaint) { this.customerComplaint = customerComplaint; }
    public String getStatusId() { return statusId; }
    public void setStatusId(String statusId) { this.statusId = statusId; }
    public boolean isInShop() { return inShop; }
    public void setInShop(boolean inShop) { this.inShop = inShop; }
}
