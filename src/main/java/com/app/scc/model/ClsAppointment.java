/*
 * Holds one appointment as seven strings, all starting as "", so getters never return null unless
 * a caller sets null. Date and timeframe stay unparsed text.
 */
package com.app.scc.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape. Adding or renaming a
 * field changes it, and earlier serialized copies then fail to read back.
 */
public class ClsAppointment implements Serializable {
    private String appointmentId = "", jobId = "", custId = "", jobRefNo = "", customerName = "",
            appointmentDate = "", timeframe = "";

    public String getAppointmentId() { return appointmentId; }
    public void setAppointmentId(String appointmentId) { this.appointmentId = appointmentId; }
    public String getJobId() { return jobId; }
    public void setJobId(String jobId) { this.jobId = jobId; }
    public String getCustId() { return custId; }
    public void setCustId(String custId) { this.custId = custId; }
    public String getJobRefNo() { return jobRefNo; }
    public void setJobRefNo(String jobRefNo) { this.jobRefNo = jobRefNo; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getAppointmentDate() { return appointmentDate; }
    public void setAppointmentDate(String appointmentDate) { this.appointmentDate = appointmentDate; }
    public String getTimeframe() { return timeframe; }
    public void setTimeframe(String timeframe) { this.timeframe = timeframe; }
}
