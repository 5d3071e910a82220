package com.app.scc.interfaces;

public interface OnItemSelected {

    /**
     * item is the ClsKeyValue the user picked.
     */
    void onItemSelected(Object item);
}
