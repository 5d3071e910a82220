/*
 * Holds one part line of an account job in memory. It has seven text fields that start as empty
 * strings, so getters return "" rather than null until a setter stores something else. Two flags
 * start false. Nothing here parses or checks the values.
 */
package com.app.scc.model;

public class ClsAccountJobParts {
    private String invoicePartId = "", partNo = "", desc = "", qty = "", price = "", partInvoice = "",
            partDistributor = "";
    private boolean isNew;
    private boolean isDefault;

    public String getInvoicePartId() { return invoicePartId; }
    public void setInvoicePartId(String invoicePartId) { this.invoicePartId = invoicePartId; }
    public String getPartNo() { return partNo; }
    public void setPartNo(String partNo) { this.partNo = partNo; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    /**
     * Qty and price are text, so any arithmetic must parse them first and handle the empty
     * default.
     */
    public String getQty() { return qty; }
    public void setQty(String qty) { this.qty = qty; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getPartInvoice() { return partInvoice; }
    public void setPartInvoice(String partInvoice) { this.partInvoice = partInvoice; }
    public String getPartDistributor() { return partDistributor; }
    public void setPartDistributor(String partDistributor) { this.partDistributor = partDistributor; }
    /**
     * The flag accessors are isNew/setNew and isDefault/setDefault, without an "is" in the setter
     * names.
     */
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
}
