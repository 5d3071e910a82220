/*
 * The caller sets the appointment id before the view is created; onViewCreated reads that
 * JobAppointment row and fills four text views and the confirm box. Each tap on the box writes its
 * new checked state straight to the row, with no separate save step. When no row is found the
 * texts keep their layout values, but a tap still writes to the given id.
 */
package com.app.scc.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.utility.Utility;

/**
 * The scheduled appointment (date, timeframe, requested timeframe, notes). Ticking the confirm
 * box stores the confirmation, which the sync pushes.
 */
public class ScheduleAppointmentFragment extends Fragment {

    /**
     * Key of the JobAppointment row read when the view is created and updated on every tap; must
     * be set before then.
     */
    private String appointmentId;

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setJobId(String jobId) {
        // Not needed: the appointment id names the row.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_appointment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final CheckBox checkConfirm = view.findViewById(R.id.checkConfirm);
        ContentValues cv = QueryDatabase.getInstance().getAppointmentDetailsFromJobAppointment(appointmentId);
        if (cv != null) {
            ((TextView) view.findViewById(R.id.txtAppointmentDate)).setText(Utility.convertDateToFormat(cv.getAsString("AppointmentDate"), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", false));
            ((TextView) view.findViewById(R.id.txtTimeframe)).setText(Utility.filter(cv.getAsString("ApptTimeframe")));
            ((TextView) view.findViewById(R.id.txtTimeframeRequest)).setText(Utility.filter(cv.getAsString("ApptTimeframeRequest")));
            ((TextView) view.findViewById(R.id.txtNotes)).setText(Utility.filter(cv.getAsString("Notes")));
            // The box is ticked for "1" or for "true" in any letter case; any other value leaves
            // it unticked.
            String confirm = Utility.filter(cv.getAsString("IsConfirm"));
            checkConfirm.setChecked(confirm.equals("1") || confirm.equalsIgnoreCase("true"));
        }
        // A click listener rather than a change listener, so the setChecked above writes nothing;
        // when it runs the box has already toggled, so isChecked gives the new state.
        checkConfirm.setOnClickListener(v -> {
            QueryDatabase.getInstance().updateAppointmentConfirmToJobAppointment(appointmentId, checkConfirm.isChecked());
            MainFragmentActivity.toast(requireActivity(), "Appointment confirmation updated");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Schedule Appointment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
