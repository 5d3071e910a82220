/*
 * Reuses CheckInOutFragment's list, adapter and lifecycle, and widens loadList to the base's
 * appointments plus those loaded by a new FutureScheduleFragment, keeping the combined list in
 * all. Each edit of the search box rebuilds the adapter's rows from all, so filtering starts from
 * the full set every time instead of narrowing the previous result. A tap opens the job through
 * the base's adapter with the search flag set to true.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.app.scc.R;
import com.app.scc.model.ClsAppointment;
import com.app.scc.utility.Utility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Drawer screen "Search Call": every appointment, filtered by job reference or customer name as
 * the user types; a tap opens the job with the side pane filled (search mode).
 */
public class SearchCallFragment extends CheckInOutFragment implements TextWatcher {

    /**
     * Full combined list; filtering reads it but never changes it.
     */
    private ArrayList<ClsAppointment> all;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_call, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((EditText) view.findViewById(R.id.edtSearch)).addTextChangedListener(this);
    }

    @Override
    protected String getTitle() {
        return "Search Call";
    }

    @Override
    protected ArrayList<ClsAppointment> loadList() {
        all = super.loadList();
        all.addAll(new FutureScheduleFragment().loadList());
        // The caller gets a copy, so later setList calls on the adapter never replace or alter
        // all.
        return new ArrayList<>(all);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim().toLowerCase(Locale.US);
        ArrayList<ClsAppointment> rows = new ArrayList<>();
        for (ClsAppointment appointment : all) {
            // Reference and name are joined with a newline so typed text cannot match across the
            // boundary between them; empty text matches every row.
            if ((appointment.getJobRefNo() + "\n" + appointment.getCustomerName()).toLowerCase(Locale.US).contains(text)) {
                rows.add(appointment);
            }
        }
        adapter.setList(rows);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Utility.switchToManageJobDetailFragment(requireActivity(), adapter.getList().get(position), true);
    }
}
