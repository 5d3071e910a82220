/*
 * Holds everything an invoice view shows in one object: invoice ids and type, company, billing and
 * location address blocks, dates, complaint, the money amounts and approval. It also has a set of
 * display flags. Unlike the other model classes, most strings have no initializer, so their
 * getters return null until a setter runs. Callers must check for null or set every field they
 * read.
 */
package com.app.scc.model;

public class ClsMngAccInvoiceDetails {
    /**
     * None of these strings has an initializer, so each stays null until set. The billing and
     * location blocks run in parallel (name, apartment, address, city/state, zip, phone) and are
     * independent; filling one does not touch the other. Amounts, counts, rates and tax are
     * unparsed text.
     */
    private String invoiceId, invoiceNo, type, technicianId, companyName, companyAddress, companyCityState,
            companyZip, billingName, billingApartmentNo, billingAddress, billingCityState, billingZip, billingPhone,
            locationName, locationApartmentNo, locationAddress, locationCityState, locationZip, locationPhone,
            dateCallTaken, dateCompleted, dateServiceStarted, customerComplaint, authNo, partsTotalAmount,
            partsQtyCount, serviceCallRate, laborRate, otherAmount, shippingAmount, tax, totalInvoiceAmount,
            paidAmount, approvedBy;
    /**
     * The only string given a default: getCompanyPhone returns "" when unset, while the other
     * getters return null.
     */
    private String companyPhone = "";
    /**
     * The boolean flags all start false. approved is separate from the approvedBy text, and
     * setting one does not update the other.
     */
    private boolean approved;
    private boolean taxExempt;
    private boolean showFund;
    /**
     * Each of these five flags sits beside a string amount of a similar name, such as
     * isPartsTotalAmount beside partsTotalAmount. The flag and the amount are separate fields, and
     * neither is derived from the other.
     */
    private boolean isPartsTotalAmount;
    private boolean isServiceCallRate;
    private boolean isLaborRate;
    private boolean isOtherAmount;
    private boolean isShippingHandlingAmount;

    /**
     * companyPhone is declared and accessed apart from the other company fields, but it belongs to
     * the same company block as name, address and zip.
     */
    public String getCompanyPhone() { return companyPhone; }
    public void setCompanyPhone(String companyPhone) { this.companyPhone = companyPhone; }

    public String getInvoiceId() { return invoiceId; }
    public void setInvoiceId(String invoiceId) { this.invoiceId = invoiceId; }
    public String getInvoiceNo() { return invoiceNo; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTechnicianId() { return technicianId; }
    public void setTechnicianId(String technicianId) { this.technicianId = technicianId; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getCompanyAddress() { return companyAddress; }
    public void setCompanyAddress(String companyAddress) { this.companyAddress = companyAddress; }
    /**
     * Takes the city and state as one string, the same combined form as billingCityState and
     * locationCityState.
     */
    public void setCompanyCityState(String companyCityState) { this.companyCityState = companyCityState; }
    public String getCompanyZip() { return companyZip; }
    public void setCompanyZip(String companyZip) { this.companyZip = companyZip; }
    public String getBillingName() { return billingName; }
    public void setBillingName(String billingName) { this.billingName = billingName; }
    public String getBillingApartmentNo() { return billingApartmentNo; }
    public void setBillingApartmentNo(String billingApartmentNo) { this.billingApartmentNo = billingApartmentNo; }
    public String getBillingAddress() { return billingAddress; }
    public void setBillingAddress(String billingAddress) { this.billingAddress = billingAddress; }
    public String getBillingCityState() { return billingCityState; }
    public void setBillingCityState(String billingCityState) { this.billingCityState = billingCityState; }
    public String getBillingZip() { return billingZip; }
    public void setBillingZip(String billingZip) { this.billingZip = billingZip; }
    public String getBillingPhone() { return billingPhone; }
    public void setBillingPhone(String billingPhone) { this.billingPhone = billingPhone; }
    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }
    public String getLocationApartmentNo() { return locationApartmentNo; }
    public void setLocationApartmentNo(String locationApartmentNo) { this.locationApartmentNo = locationApartmentNo; }
    public String getLocationAddress() { return locationAddress; }
    public void setLocationAddress(String locationAddress) { this.locationAddress = locationAddress; }
    public String getLocationCityState() { return locationCityState; }
    public void setLocationCityState(String locationCityState) { this.locationCityState = locationCityState; }
    public String getLocationZip() { return locationZip; }
    public void setLocationZip(String locationZip) { this.locationZip = locationZip; }
    public String getLocationPhone() { return locationPhone; }
    public void setLocationPhone(String locationPhone) { this.locationPhone = locationPhone; }
    /**
     * All three dates are plain strings; no format is checked and no ordering between them is
     * enforced.
     */
    public String getDateCallTaken() { return dateCallTaken; }
    public void setDateCallTaken(String dateCallTaken) { this.dateCallTaken = dateCallTaken; }
    public String getDateCompleted() { return dateCompleted; }
    public void setDateCompleted(String dateCompleted) { this.dateCompleted = dateCompleted; }
    public String getDateServiceStarted() { return dateServiceStarted; }
    public void setDateServiceStarted(String dateServiceStarted) { this.dateServiceStarted = dateServiceStarted; }
    public String getCustomerComplaint() { return customerComplaint; }
    public void setCustomerComplaint(String customerComplaint) { this.customerComplaint = customerComplaint; }
    public String getAuthNo() { return authNo; }
    public void setAuthNo(String authNo) { this.authNo = authNo; }
    /**
     * The getter returns the amount as text. isPartsTotalAmount further down returns the boolean
     * flag of the same base name, so the two differ only by their get or is prefix.
     */
    public String getPartsTotalAmount() { return partsTotalAmount; }
    public void setPartsTotalAmount(String partsTotalAmount) { this.partsTotalAmount = partsTotalAmount; }
    public void setPartsQtyCount(String partsQtyCount) { this.partsQtyCount = partsQtyCount; }
    /**
     * serviceCallRate, laborRate, otherAmount and shippingAmount are text amounts, each paired
     * with a boolean flag below.
     */
    public String getServiceCallRate() { return serviceCallRate; }
    public void setServiceCallRate(String serviceCallRate) { this.serviceCallRate = serviceCallRate; }
    public String getLaborRate() { return laborRate; }
    public void setLaborRate(String laborRate) { this.laborRate = laborRate; }
    public String getOtherAmount() { return otherAmount; }
    public void setOtherAmount(String otherAmount) { this.otherAmount = otherAmount; }
    /**
     * The amount field is shippingAmount, but its flag is isShippingHandlingAmount, so the names
     * do not match one to one.
     */
    public String getShippingAmount() { return shippingAmount; }
    public void setShippingAmount(String shippingAmount) { this.shippingAmount = shippingAmount; }
    public String getTax() { return tax; }
    public void setTax(String tax) { this.tax = tax; }
    /**
     * Stored as given; nothing here adds the part, labor, rate, shipping and tax amounts together.
     */
    public String getTotalInvoiceAmount() { return totalInvoiceAmount; }
    public void setTotalInvoiceAmount(String totalInvoiceAmount) { this.totalInvoiceAmount = totalInvoiceAmount; }
    /**
     * paidAmount is independent of totalInvoiceAmount; no balance is computed or kept here.
     */
    public String getPaidAmount() { return paidAmount; }
    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }
    public String getApprovedBy() { return approvedBy; }
    public void setApprovedBy(String approvedBy) { this.approvedBy = approvedBy; }
    public boolean isApproved() { return approved; }
    public void setApproved(boolean approved) { this.approved = approved; }
    public boolean isTaxExempt() { return taxExempt; }
    /**
     * The getter is isTaxExempt, but the setter is setIsTaxExempt, so code looking for
     * setTaxExempt will not find it here.
     */
    public void setIsTaxExempt(boolean taxExempt) { this.taxExempt = taxExempt; }
    public boolean isShowFund() { return showFund; }
    public void setShowFund(boolean showFund) { this.showFund = showFund; }
    /**
     * Each of the five amount flags below is read as is<Name> and written as setIs<Name>. All
     * start false until set, whatever the matching amount holds.
     */
    public boolean isPartsTotalAmount() { return isPartsTotalAmount; }
    public void setIsPartsTotalAmount(boolean isPartsTotalAmount) { this.isPartsTotalAmount = isPartsTotalAmount; }
    public boolean isServiceCallRate() { return isServiceCallRate; }
    public void setIsServiceCallRate(boolean isServiceCallRate) { this.isServiceCallRate = isServiceCallRate; }
    public boolean isLaborRate() { return isLaborRate; }
    public void setIsLaborRate(boolean isLaborRate) { this.isLaborRate = isLaborRate; }
    public boolean isOtherAmount() { return isOtherAmount; }
    public void setIsOtherAmount(boolean isOtherAmount) { this.isOtherAmount = isOtherAmount; }
    /**
     * Its paired text amount is shippingAmount, read through getShippingAmount.
     */
    public boolean isShippingHandlingAmount() { return isShippingHandlingAmount; }
    public void setIsShippingHandlingAmount(boolean isShippingHandlingAmount) { this.isShippingHandlingAmount = isShippingHandlingAmount; }
}
