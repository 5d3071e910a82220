package com.app.scc.model;

/** The job's bill-to owner: a customer's contact fields plus the billing notes. */
public class ClsBillingToOwner extends ClsCustomer {
    private String billingNotes = "";

    public String getBillingNotes() { return billingNotes; }
    public void setBillingNotes(String billingNotes) { this.billingNotes = billingNotes; }
}
