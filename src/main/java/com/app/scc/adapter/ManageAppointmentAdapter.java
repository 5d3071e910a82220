/*
 * Binds each ClsAppointment to a row_manage_appointment row through RowListAdapter.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.view.View;

import com.app.scc.R;
import com.app.scc.model.ClsAppointment;
import com.app.scc.utility.Utility;

/**
 * Appointment rows (row_manage_appointment): job reference, customer name, date and timeframe.
 */
public class ManageAppointmentAdapter extends RowListAdapter<ClsAppointment> {

    public ManageAppointmentAdapter(Context context) {
        super(context, R.layout.row_manage_appointment);
    }

    @Override
    protected void bind(View row, ClsAppointment appointment) {
        setText(row, R.id.txtJobRefNo, appointment.getJobRefNo());
        setText(row, R.id.txtCustomerName, appointment.getCustomerName());
        String date = Utility.convertDateToFormat(appointment.getAppointmentDate(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", false);
        // The date, read as yyyy-MM-dd'T'HH:mm:ss and shown as MM/dd/yyyy, and the filtered
        // timeframe are joined by a space; trim removes that space when the timeframe is empty.
        setText(row, R.id.txtAppointmentDate, (date + " " + Utility.filter(appointment.getTimeframe())).trim());
    }
}
