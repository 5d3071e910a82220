/*
 * Lists the equipment of one invoice and opens a screen for the one tapped. onActivityCreated
 * loads the items, builds one text row per item in the same order and sets a plain adapter. A tap
 * opens the editor when ManageAccountingDetailsFragment.isEnabled is true, and the read-only view
 * otherwise; the add icon opens the editor with no item. setInvoiceId and setJobId have to be
 * called before the fragment is shown.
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
import com.app.scc.model.ClsEquipment;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Lists the equipment of one invoice: the parent's listEquipment for a new invoice, the
 * InvoiceEquipments rows otherwise.
 */
public class ManageEquipmentInvoiceFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private String invoiceId, jobId;
    private ListView listItems;
    /**
     * For a new invoice this becomes the parent's own list, not a copy, so items the editor adds
     * or changes are in it.
     */
    private ArrayList<ClsEquipment> listEquipment = new ArrayList<>();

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
        // The add icon shows only while the parent's isEnabled flag allows editing.
        imgAdd.setVisibility(ManageAccountingDetailsFragment.isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the details fragment is not found by its tag, the list stays empty.
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (fragment != null) {
                listEquipment = ((ManageAccountingDetailsFragment) fragment).listEquipment;
            }
        } else {
            listEquipment = QueryDatabase.getInstance().getInvoiceEquipmentData(invoiceId);
        }
        // Each row reads "brand appliance - model / serial". Row positions match listEquipment
        // indices, which onItemClick depends on.
        ArrayList<String> rows = new ArrayList<>();
        for (ClsEquipment item : listEquipment) {
            rows.add(Utility.filter(item.getBrand()) + " " + Utility.filter(item.getApplianceType()) + " - "
                    + Utility.filter(item.getModel()) + " / " + Utility.filter(item.getSerial()));
        }
        listItems.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Equipment");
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
        ClsEquipment item = listEquipment.get(position);
        if (ManageAccountingDetailsFragment.isEnabled) {
            openEditor(item);
        } else {
            ManageInvoiceEquipmentViewFragment fragment = new ManageInvoiceEquipmentViewFragment();
            // The view screen gets the item's custEquipId as the invoice equipment id, plus the
            // invoice and job ids.
            fragment.setInvoiceEquipId(item.getCustEquipId());
            fragment.setInvoiceId(invoiceId);
            fragment.setJobId(jobId);
            ((MainFragmentActivity) requireActivity()).switchFragment(fragment, "ManageInvoiceEquipmentViewFragment", true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgAdd) {
            openEditor(null);
        }
    }

    /**
     * A null item makes the editor add a new entry. The editor gets only the invoice id; the job
     * id is not passed.
     */
    private void openEditor(ClsEquipment item) {
        ManageAccountEquipmentInvoiceViewFragment fragment = new ManageAccountEquipmentInvoiceViewFragment();
        fragment.setClsEquipment(item);
        fragment.setInvoiceId(invoiceId);
        ((MainFragmentActivity) requireActivity()).switchFragment(fragment, "ManageAccountEquipmentInvoiceViewFragment", true);
    }
}
