/*
 * Holds three text values for an email entry, each starting as "". syncMillis is a String here,
 * unlike the long of the same name in ClsEquipment, so callers convert it themselves.
 */
package com.app.scc.model;

public class ClsEmail {
    private String request = "", invoiceId = "", syncMillis = "";

    public String getRequest() { return request; }
    public void setRequest(String request) { this.request = request; }
    public String getInvoiceId() { return invoiceId; }
    public void setInvoiceId(String invoiceId) { this.invoiceId = invoiceId; }
    public String getSyncMillis() { return syncMillis; }
    public void setSyncMillis(String syncMillis) { this.syncMillis = syncMillis; }
}
