/*
 * Holds a job's ids, rates, dates, dispatch and authorization values as nineteen strings starting
 * as "", so unset getters return "" and not null. Five flags all start false. Rates, amounts and
 * counts stay text, so callers that compute with them must parse them and handle "". Nothing here
 * links these values to each other.
 */
package com.app.scc.model;

public class ClsJobs {
    private String customerBillingAddressId = "", zoneId = "", sourceId = "", officeId = "", departmentId = "",
            ownerId = "", serviceRate = "", status = "", nextJobCount = "", createdBy = "", createdDate = "",
            modifiedBy = "", modifiedDate = "", jobCompletedDate = "", dispatchNo = "", dispatchLimit = "",
            authNo = "", authAmount = "", complain = "";
    /**
     * The boolean fields start false, so a new instance reads as not pre-screened, not in shop,
     * not active and not tax exempt until set.
     */
    private boolean isPreScreenedByOffice;
    private boolean isPreScreenedByTech;
    private boolean inShop;
    private boolean isActive;
    private boolean taxExempt;

    public String getCustomerBillingAddressId() { return customerBillingAddressId; }
    public void setCustomerBillingAddressId(String customerBillingAddressId) { this.customerBillingAddressId = customerBillingAddressId; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public String getOfficeId() { return officeId; }
    public void setOfficeId(String officeId) { this.officeId = officeId; }
    public String getDepartmentId() { return departmentId; }
    public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    /**
     * serviceRate, dispatchLimit and authAmount are text; an empty default must be handled before
     * any numeric use.
     */
    public String getServiceRate() { return serviceRate; }
    public void setServiceRate(String serviceRate) { this.serviceRate = serviceRate; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    /**
     * Also text, like jobnextCnt in ClsJobStausNextJobCount.
     */
    public String getNextJobCount() { return nextJobCount; }
    public void setNextJobCount(String nextJobCount) { this.nextJobCount = nextJobCount; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public String getModifiedBy() { return modifiedBy; }
    public void setModifiedBy(String modifiedBy) { this.modifiedBy = modifiedBy; }
    public String getModifiedDate() { return modifiedDate; }
    public void setModifiedDate(String modifiedDate) { this.modifiedDate = modifiedDate; }
    public String getJobCompletedDate() { return jobCompletedDate; }
    public void setJobCompletedDate(String jobCompletedDate) { this.jobCompletedDate = jobCompletedDate; }
    public String getDispatchNo() { return dispatchNo; }
    public void setDispatchNo(String dispatchNo) { this.dispatchNo = dispatchNo; }
    public String getDispatchLimit() { return dispatchLimit; }
    public void setDispatchLimit(String dispatchLimit) { this.dispatchLimit = dispatchLimit; }
    public String getAuthNo() { return authNo; }
    public void setAuthNo(String authNo) { this.authNo = authNo; }
    public String getAuthAmount() { return authAmount; }
    public void setAuthAmount(String authAmount) { this.authAmount = authAmount; }
    public String getComplain() { return complain; }
    public void setComplain(String complain) { this.complain = complain; }
    /**
     * Four boolean getters use the get prefix (getIsPreScreenedByOffice, getIsPreScreenedByTech,
     * getInShop, getIsActive). Their setters are setIsPreScreenedByOffice, setIsPreScreenedByTech,
     * setInShop and setIsActive. Only taxExempt below uses isTaxExempt/setTaxExempt.
     */
    public boolean getIsPreScreenedByOffice() { return isPreScreenedByOffice; }
    public void setIsPreScreenedByOffice(boolean isPreScreenedByOffice) { this.isPreScreenedByOffice = isPreScreenedByOffice; }
    public boolean getIsPreScreenedByTech() { return isPreScreenedByTech; }
    public void setIsPreScreenedByTech(boolean isPreScreenedByTech) { this.isPreScreenedByTech = isPreScreenedByTech; }
    public boolean getInShop() { return inShop; }
    public void setInShop(boolean inShop) { this.inShop = inShop; }
    public boolean getIsActive() { return isActive; }
    public void setIsActive(boolean isActive) { this.isActive = isActive; }
    /**
     * Pairs isTaxExempt with setTaxExempt, while ClsMngAccInvoiceDetails names its setter
     * setIsTaxExempt for the same kind of flag.
     */
    public boolean isTaxExempt() { return taxExempt; }
    public void setTaxExempt(boolean taxExempt) { this.taxExempt = taxExempt; }
}
