/*
 * Shows the read-only bill-to / owner details of one job. It reuses the contact-details layout and
 * JobSiteTenantFragment.showContact to fill it, then adds the billing notes. setJobId must be
 * called before the view is created.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsBillingToOwner;

/**
 * Read-only bill-to / owner details of the job (looked up by jobId) with its billing notes.
 */
public class BillToOwnerFragment extends Fragment {

    private String jobId;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared contact layout's job reference line does not apply here, so it is hidden.
        view.findViewById(R.id.txtJobRefNo).setVisibility(View.GONE);
        ClsBillingToOwner owner = QueryDatabase.getInstance().getBillToOwnerDetailsFromJobId(jobId);
        // showContact is called even with a null owner. The billing notes are set only when an
        // owner was found.
        JobSiteTenantFragment.showContact(view, owner);
        if (owner != null) {
            ((TextView) view.findViewById(R.id.txtBillingNotes)).setText(owner.getBillingNotes());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Bill To / Owner");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
