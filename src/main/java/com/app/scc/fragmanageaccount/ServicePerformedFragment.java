/*
 * Lists the services performed on one invoice and opens the details screen for an existing entry
 * or a new one. For a new invoice the list is the one held by the ManageAccountingDetailsFragment
 * instance found by its tag. Otherwise the rows are read from the database by invoiceId. The
 * display strings are built in onActivityCreated, in list order, so a row's position maps directly
 * to an entry in listServicePerformed.
 */
package com.app.scc.fragmanageaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsServicePerformed;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Lists the services performed of one invoice: the parent's listServicePerformeds for a new
 * invoice, the JobServicePerformed rows otherwise.
 */
public class ServicePerformedFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private String invoiceId, jobId;
    private ListView listItems;
    /**
     * Starts empty, so if no parent fragment is found for a new invoice, the empty view shows
     * instead of the loop failing.
     */
    private ArrayList<ClsServicePerformed> listServicePerformed = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listItems = view.findViewById(R.id.listItems);
        listItems.setEmptyView(view.findViewById(R.id.txtNoItem));
        listItems.setOnItemClickListener(this);
        View imgAdd = view.findViewById(R.id.imgAdd);
        imgAdd.setOnClickListener(this);
        // Add is offered only when the parent's isEnabled flag is true. Tapping a row opens the
        // details screen either way.
        imgAdd.setVisibility(ManageAccountingDetailsFragment.isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (fragment != null) {
                // Assigns the parent's own list object, so this screen and the parent see the same
                // entries.
                listServicePerformed = ((ManageAccountingDetailsFragment) fragment).listServicePerformeds;
            }
        } else {
            listServicePerformed = QueryDatabase.getInstance().getServicePerformedList(invoiceId);
        }
        ArrayList<String> rows = new ArrayList<>();
        for (ClsServicePerformed item : listServicePerformed) {
            // Each row reads "description - start to end". Both times are converted from the
            // pattern yyyy-MM-dd'T'HH:mm:ss to MM/dd/yyyy HH:mm.
            rows.add(Utility.filter(item.getDesc()) + " - "
                    + Utility.convertDateToFormat(item.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false) + " to "
                    + Utility.convertDateToFormat(item.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));
        }
        // The adapter holds only strings. onItemClick depends on rows having been added in the
        // same order as listServicePerformed.
        listItems.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Service Performed");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openDetails(listServicePerformed.get(position));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgAdd) {
            // A null item asks the details screen for a new record rather than an edit.
            openDetails(null);
        }
    }

    /**
     * Hands the item and both ids to the details fragment, then switches to it under the tag
     * "ManageServicePerformedDetailsFragment".
     */
    private void openDetails(ClsServicePerformed item) {
        ManageServicePerformedDetailsFragment fragment = new ManageServicePerformedDetailsFragment();
        fragment.setClsServicePerformed(item);
        fragment.setInvoiceId(invoiceId);
        fragment.setJobId(jobId);
        ((MainFragmentActivity) requireActivity()).switchFragment(fragment, "ManageServicePerformedDetailsFragment", true);
    }
}
