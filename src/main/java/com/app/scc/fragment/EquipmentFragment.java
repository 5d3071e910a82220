/*
 * Lists the equipment records of jobId, one text line each, and a tap opens the equipment view
 * screen read-only for that record's customer equipment id. Call setJobId before the fragment is
 * shown, because onActivityCreated queries with it. The list field holds the records in the same
 * order as the displayed texts, so a tapped position maps straight to its record. Subclasses reuse
 * openEquipment with a customer id and an editable flag.
 */
package com.app.scc.fragment;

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
import com.app.scc.fragmanagereport.ManageReportEquipmentViewFragment;
import com.app.scc.model.ClsEquipment;

import java.util.ArrayList;

/**
 * The job's equipment; a tap shows the record read-only. The report's equipment screen extends
 * this one with add and edit.
 */
public class EquipmentFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected String jobId;
    protected ListView listItems;
    /**
     * Kept in adapter order, because onItemClick indexes it by position. Replace it together with
     * the adapter.
     */
    protected ArrayList<ClsEquipment> list = new ArrayList<>();

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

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
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list = QueryDatabase.getInstance().getEquipmentData(jobId);
        ArrayList<String> texts = new ArrayList<>();
        for (ClsEquipment equipment : list) {
            // Each line reads brand, appliance type, " - ", model, " / ", serial, e.g. Acme Washer
            // - X1 / 123.
            texts.add(equipment.getBrand() + " " + equipment.getApplianceType() + " - " + equipment.getModel() + " / " + equipment.getSerial());
        }
        listItems.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, texts));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Equipment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no customer id and editable false, the record opens read-only.
        openEquipment(list.get(position).getCustEquipId(), null, false);
    }

    /**
     * Passes the ids and the editable flag to the view fragment, then hands it to switchFragment
     * under the ManageReportEquipmentViewFragment tag with true as the third argument.
     */
    protected void openEquipment(String custEqpId, String custId, boolean editable) {
        ManageReportEquipmentViewFragment fragment = new ManageReportEquipmentViewFragment();
        fragment.setCustEqpId(custEqpId);
        fragment.setCustId(custId);
        fragment.setJobId(jobId);
        fragment.setEditable(editable);
        ((MainFragmentActivity) requireActivity()).switchFragment(fragment, "ManageReportEquipmentViewFragment", true);
    }
}
