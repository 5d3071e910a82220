/*
 * Holds a job status and a next-job count as two strings starting as "". The count is text and is
 * not parsed here.
 */
package com.app.scc.model;

public class ClsJobStausNextJobCount {
    private String jobStaus = "", jobnextCnt = "";

    public String getJobStaus() { return jobStaus; }
    public void setJobStaus(String jobStaus) { this.jobStaus = jobStaus; }
    public String getJobnextCnt() { return jobnextCnt; }
    public void setJobnextCnt(String jobnextCnt) { this.jobnextCnt = jobnextCnt; }
}
