/*
 * Reuses FutureScheduleFragment's list screen with its own title and data source: the appointments
 * for the stored user and company, loaded with flag false. Tapping an appointment opens its report
 * details screen with the job, appointment, customer and job reference taken from that
 * appointment.
 */
package com.app.scc.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.app.scc.MainFragmentActivity;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanagereport.ManageReportDetailsFragment;
import com.app.scc.model.ClsAppointment;
import com.app.scc.prefs.PreferenceData;

import java.util.ArrayList;

/**
 * Drawer screen "Check In/Out": today's appointments; a tap opens the appointment's report, where
 * the check in and check out are done.
 */
public class CheckInOutFragment extends FutureScheduleFragment {

    @Override
    protected String getTitle() {
        return "Check In/Out";
    }

    @Override
    protected ArrayList<ClsAppointment> loadList() {
        return QueryDatabase.getInstance().getAppointmentData(PreferenceData.getUserId(), PreferenceData.getCompanyId(), false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter's own list, the one whose rows are on screen, so the
        // position matches the tapped row.
        ClsAppointment appointment = adapter.getList().get(position);
        ManageReportDetailsFragment fragment = new ManageReportDetailsFragment();
        fragment.setJobId(appointment.getJobId());
        fragment.setAppointmentId(appointment.getAppointmentId());
        fragment.setCustId(appointment.getCustId());
        fragment.setJobRefNo(appointment.getJobRefNo());
        ((MainFragmentActivity) requireActivity()).switchFragment(fragment, "ManageReportDetailsFragment", true);
    }
}
