/*
 * Pairs a company id with its name as an immutable value: both final fields are set once by the
 * constructor, with no null check, and only getters follow.
 */
package com.app.scc.model;

public class ClsCompany {
    private final String companyId, companyName;

    public ClsCompany(String companyId, String companyName) {
        this.companyId = companyId;
        this.companyName = companyName;
    }

    public String getCompanyId() { return companyId; }
    public String getCompanyName() { return companyName; }
}
