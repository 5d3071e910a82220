package com.app.scc.fragment;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;

/**
 * "Technical Documents" of the report. The app defines no request, reply or table for them, so
 * the screen shows only its header.
 */
public class TechnicalDocumentsFragment extends Fragment {

    public void setJobId(String jobId) {
    }

    public void setCustId(String custId) {
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Technical Documents");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
