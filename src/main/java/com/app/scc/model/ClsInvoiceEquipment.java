/*
 * Holds the fields of an equipment line as seventeen strings starting as "", plus one flag.
 * ClsEquipment extends it, so every field added here is also inherited there. All values,
 * including quantity, size and the expiry and purchase entries, are unparsed text.
 */
package com.app.scc.model;

public class ClsInvoiceEquipment {
    private String typeId = "", applianceTypeId = "", brandId = "", location = "", filterType = "", size = "",
            quantity = "", dealer = "", model = "", note = "", mfg = "", serial = "", esaRefNo = "", expires = "",
            purchase = "", attachment = "", attachmentUrl = "";
    /**
     * Starts false, independent of whether esaRefNo or expires hold any text; setting one does not
     * change the others.
     */
    private boolean hasESA;

    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public String getApplianceTypeId() { return applianceTypeId; }
    public void setApplianceTypeId(String applianceTypeId) { this.applianceTypeId = applianceTypeId; }
    public String getBrandId() { return brandId; }
    public void setBrandId(String brandId) { this.brandId = brandId; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getFilterType() { return filterType; }
    public void setFilterType(String filterType) { this.filterType = filterType; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getDealer() { return dealer; }
    public void setDealer(String dealer) { this.dealer = dealer; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getMfg() { return mfg; }
    public void setMfg(String mfg) { this.mfg = mfg; }
    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public String getEsaRefNo() { return esaRefNo; }
    public void setEsaRefNo(String esaRefNo) { this.esaRefNo = esaRefNo; }
    public String getExpires() { return expires; }
    public void setExpires(String expires) { this.expires = expires; }
    public String getPurchase() { return purchase; }
    public void setPurchase(String purchase) { this.purchase = purchase; }
    /**
     * attachment and attachmentUrl are separate strings; setting one leaves the other as it was.
     */
    public String getAttachment() { return attachment; }
    public void setAttachment(String attachment) { this.attachment = attachment; }
    public String getAttachmentUrl() { return attachmentUrl; }
    public void setAttachmentUrl(String attachmentUrl) { this.attachmentUrl = attachmentUrl; }
    /**
     * Boolean getter is named isHasESA, with both "is" and "Has".
     */
    public boolean isHasESA() { return hasESA; }
    public void setHasESA(boolean hasESA) { this.hasESA = hasESA; }
}
