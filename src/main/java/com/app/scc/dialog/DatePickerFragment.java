/*
 * Shows a platform date dialog and passes the picked date to a listener set beforehand through
 * setDateChooserInterface; if no listener is set, the pick is dropped.
 */
package com.app.scc.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.app.scc.interfaces.DateChooserInterface;

import java.util.Calendar;

/**
 * Date picker opened on today; the chosen date goes to the DateChooserInterface (month zero-based,
 * request code 0).
 */
public class DatePickerFragment extends DialogFragment {

    private DateChooserInterface dateChooserInterface;

    public void setDateChooserInterface(DateChooserInterface dateChooserInterface) {
        this.dateChooserInterface = dateChooserInterface;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), (view, year, month, dayOfMonth) -> {
            // Checked when the date is picked, so a listener set after the dialog opens still gets
            // the date; a fresh instance made by the system has no listener and ignores the
            // choice.
            if (dateChooserInterface != null) {
                dateChooserInterface.onDateSet(view, year, month, dayOfMonth, 0);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
