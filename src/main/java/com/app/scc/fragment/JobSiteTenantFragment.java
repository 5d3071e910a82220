/*
 * Looks up the customer by custId when the view is created and fills the shared contact-details
 * layout through showContact. The billing notes line is hidden, and the job reference is shown
 * when an appointment was set. Call setCustId and setClsAppointment before the view is created.
 * showContact is static and package-level, so other screens using the same layout can fill it with
 * another customer.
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
import com.app.scc.model.ClsAppointment;
import com.app.scc.model.ClsCustomer;

/**
 * Read-only contact details of the job site's customer (custId) with the job reference.
 */
public class JobSiteTenantFragment extends Fragment {

    private String custId;
    private ClsAppointment clsAppointment;

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setClsAppointment(ClsAppointment clsAppointment) {
        this.clsAppointment = clsAppointment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This screen has no data for the layout's billing notes line, so it is hidden.
        view.findViewById(R.id.txtBillingNotes).setVisibility(View.GONE);
        // Without an appointment, the job reference field keeps its text from the layout.
        if (clsAppointment != null) {
            ((TextView) view.findViewById(R.id.txtJobRefNo)).setText(clsAppointment.getJobRefNo());
        }
        // If the lookup returns null, showContact leaves every contact field as the layout had it.
        showContact(view, QueryDatabase.getInstance().getCustomerDetailsFromCustomerId(custId));
    }

    /** Fills fragment_contact_details with a customer's (or bill-to owner's) contact fields; null shows nothing. */
    static void showContact(View view, ClsCustomer customer) {
        // The name is first and last name joined by a space. The address and apt number are joined
        // the same way and trimmed, so an empty apt leaves no trailing space.
        if (customer != null) {
            ((TextView) view.findViewById(R.id.txtName)).setText(customer.getFirstName() + " " + customer.getLastName());
            ((TextView) view.findViewById(R.id.txtAddress)).setText((customer.getAddress() + " " + customer.getAptNo()).trim());
            ((TextView) view.findViewById(R.id.txtCityState)).setText(customer.getCityState());
            ((TextView) view.findViewById(R.id.txtZip)).setText(customer.getZip());
            ((TextView) view.findViewById(R.id.txtMobile)).setText(customer.getMobile());
            ((TextView) view.findViewById(R.id.txtEmail)).setText(customer.getEmail());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Job Site / Tenant");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
