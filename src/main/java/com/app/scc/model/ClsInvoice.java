/*
 * Plain holder for one invoice's id, number, type, total amount and paid amount, all kept as text.
 */
package com.app.scc.model;

public class ClsInvoice {
    /**
     * Each field starts as "", so a getter returns null only after its setter was given null; the
     * amounts stay strings and are never parsed here.
     */
    private String invoiceId = "", invoiceNo = "", type = "", totalInvoiceAmount = "", paidAmount = "";

    public String getInvoiceId() { return invoiceId; }
    public void setInvoiceId(String invoiceId) { this.invoiceId = invoiceId; }
    public String getInvoiceNo() { return invoiceNo; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTotalInvoiceAmount() { return totalInvoiceAmount; }
    public void setTotalInvoiceAmount(String totalInvoiceAmount) { this.totalInvoiceAmount = totalInvoiceAmount; }
    public String getPaidAmount() { return paidAmount; }
    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }
}
