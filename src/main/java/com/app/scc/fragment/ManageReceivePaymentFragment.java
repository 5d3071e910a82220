package com.app.scc.fragment;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;

/**
 * "Receive Payment" choice of the job detail's choice dialog, which nothing opens; payments are
 * taken in ReceivePaymentPopupFragment. Shows only its header.
 */
public class ManageReceivePaymentFragment extends Fragment {

    public void setJobId(String jobId) {
    }

    public void setCustId(String custId) {
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Receive Payment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
