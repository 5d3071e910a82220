/*
 * Extends ClsInvoiceEquipment with ids, brand, appliance type, audit fields and sync flags. Every
 * added string starts as "", the three booleans start false and syncMillis starts at 0. This gives
 * a fresh instance defined values before any setter runs.
 */
package com.app.scc.model;

/** An equipment row: the fields of an invoice equipment plus its ids and sync bookkeeping. */
public class ClsEquipment extends ClsInvoiceEquipment {
    /**
     * invoiceId and the audit fields are plain text; no date is parsed or checked here.
     */
    private String custEquipId = "", invoiceId = "", brand = "", applianceType = "", syncDate = "", createdBy = "",
            createdDate = "", modifiedBy = "", modifiedDate = "";
    private boolean isNew;
    private boolean sync;
    /**
     * A long here, while ClsEmail stores the same-named value as text.
     */
    private long syncMillis;
    private boolean removed;

    public String getCustEquipId() { return custEquipId; }
    public void setCustEquipId(String custEquipId) { this.custEquipId = custEquipId; }
    public String getInvoiceId() { return invoiceId; }
    public void setInvoiceId(String invoiceId) { this.invoiceId = invoiceId; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getApplianceType() { return applianceType; }
    public void setApplianceType(String applianceType) { this.applianceType = applianceType; }
    public String getSyncDate() { return syncDate; }
    public void setSyncDate(String syncDate) { this.syncDate = syncDate; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getCreatedDate() { return createdDate; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public String getModifiedBy() { return modifiedBy; }
    public void setModifiedBy(String modifiedBy) { this.modifiedBy = modifiedBy; }
    public String getModifiedDate() { return modifiedDate; }
    public void setModifiedDate(String modifiedDate) { this.modifiedDate = modifiedDate; }
    /**
     * The accessors read isNew() but write setNew(...), a different name pattern from
     * isSync/setSync and isRemoved/setRemoved.
     */
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public boolean isSync() { return sync; }
    public void setSync(boolean sync) { this.sync = sync; }
    public long getSyncMillis() { return syncMillis; }
    public void setSyncMillis(long syncMillis) { this.syncMillis = syncMillis; }
    public boolean isRemoved() { return removed; }
    public void setRemoved(boolean removed) { this.removed = removed; }
}
