package com.app.scc.enums;

import com.app.scc.network.ClsKeyValue;

import java.util.ArrayList;

/**
 * Fixed code lists behind the spinners and labels. Each call returns a new list the caller may
 * change. Keys are the codes stored in the database and exchanged with the server.
 */
public class MyEnum {

    /**
     * Jobs.Status codes. "1" is the status a no-show puts the job back to.
     */
    public static ArrayList<ClsKeyValue> getStatusList() {
        ArrayList<ClsKeyValue> list = new ArrayList<>();
        list.add(new ClsKeyValue("1", "Open"));
        list.add(new ClsKeyValue("2", "Scheduled"));
        list.add(new ClsKeyValue("3", "In Progress"));
        list.add(new ClsKeyValue("4", "Parts On Order"));
        list.add(new ClsKeyValue("5", "Completed"));
        list.add(new ClsKeyValue("6", "Cancelled"));
        return list;
    }

    /**
     * Equipment TypeId codes; "0" is kept for the screens' "Select" entry.
     */
    public static ArrayList<ClsKeyValue> getEqpTypeList() {
        ArrayList<ClsKeyValue> list = new ArrayList<>();
        list.add(new ClsKeyValue("1", "Residential"));
        list.add(new ClsKeyValue("2", "Commercial"));
        return list;
    }

    /**
     * JobInvoices.InvoiceType codes. "1" and "3" (Warranty) cannot be created on the device and
     * open read-only; "2" and "4" can be paid from unapplied funds.
     */
    public static ArrayList<ClsKeyValue> getInvoiceTypeList() {
        ArrayList<ClsKeyValue> list = new ArrayList<>();
        list.add(new ClsKeyValue("1", "Service Contract"));
        list.add(new ClsKeyValue("2", "Customer Pay"));
        list.add(new ClsKeyValue("3", "Warranty"));
        list.add(new ClsKeyValue("4", "Add On"));
        return list;
    }
}
