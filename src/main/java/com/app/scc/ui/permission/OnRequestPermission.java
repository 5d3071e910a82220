/*
 * Receives the request code that RequestPermission reports as granted or denied.
 */
package com.app.scc.ui.permission;

public interface OnRequestPermission {

    void onPermissionGrantedClick(int requestCode);

    void onPermissionDeniedClick(int requestCode);
}
