/*
 * Holds one performed-service entry: its id, description, and start and end times, all as strings.
 * It also carries a flag that is read through isNew and written through setNew.
 */
package com.app.scc.model;

public class ClsServicePerformed {
    /**
     * Text fields start empty, so getters return "" until a setter stores a value.
     */
    private String servicePerformedId = "", desc = "", startTime = "", endTime = "";
    private boolean isNew;

    public String getServicePerformedId() { return servicePerformedId; }
    public void setServicePerformedId(String servicePerformedId) { this.servicePerformedId = servicePerformedId; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
}
