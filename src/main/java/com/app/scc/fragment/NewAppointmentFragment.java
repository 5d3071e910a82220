package com.app.scc.fragment;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;

/**
 * "New Appointment" tab of the job (arguments: "jobId"). Nothing in the app creates appointments
 * (no request or table write exists for it), so the screen shows only its header.
 */
public class NewAppointmentFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("New Appointment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
