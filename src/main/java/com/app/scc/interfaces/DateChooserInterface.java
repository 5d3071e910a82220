/*
 * Receives a picked date, tagged with the request code that opened the picker, with an extra clear
 * flag on the second overload.
 */
package com.app.scc.interfaces;

import android.widget.DatePicker;

public interface DateChooserInterface {

    /**
     * month is zero-based, as in Calendar.MONTH.
     */
    void onDateSet(DatePicker view, int year, int month, int dayOfMonth, int requestCode);

    void onDateSet(DatePicker view, int year, int month, int dayOfMonth, int requestCode, boolean isClear);
}
