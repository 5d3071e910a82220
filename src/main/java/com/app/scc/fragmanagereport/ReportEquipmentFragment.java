package com.app.scc.fragmanagereport;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.scc.R;
import com.app.scc.fragment.EquipmentFragment;

/**
 * The job's equipment under the report: the add button and a row tap open the editable
 * equipment form. The list reloads when the form goes back.
 */
public class ReportEquipmentFragment extends EquipmentFragment {

    private String custId;

    public void setCustId(String custId) {
        this.custId = custId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View imgAdd = view.findViewById(R.id.imgAdd);
        imgAdd.setVisibility(View.VISIBLE);
        imgAdd.setOnClickListener(v -> openEquipment(null, custId, true));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openEquipment(list.get(position).getCustEquipId(), custId, true);
    }
}
