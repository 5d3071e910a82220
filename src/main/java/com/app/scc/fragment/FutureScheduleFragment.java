/*
 * Shows the user's appointments from the local database through a ManageAppointmentAdapter, and a
 * tap opens the job detail screen. The list is loaded once, when the view is created; onResume
 * only sets the header title and shows the nav menu. Subclasses override getTitle and loadList to
 * reuse the screen for another set of appointments.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.ManageAppointmentAdapter;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsAppointment;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Drawer screen "Future Schedule": the appointments after today; a tap opens the job.
 */
public class FutureScheduleFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected ListView listItems;
    protected ManageAppointmentAdapter adapter;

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
        adapter = new ManageAppointmentAdapter(requireActivity());
        // The list is loaded when the view is built, so it is not reloaded when the screen merely
        // resumes.
        adapter.setList(loadList());
        listItems.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle(getTitle());
        ((MainFragmentActivity) requireActivity()).setNavMenu(true);
    }

    protected String getTitle() {
        return "Future Schedule";
    }

    protected ArrayList<ClsAppointment> loadList() {
        // Filters by the stored user and company ids. The true flag is this screen's choice of
        // appointment set, and a subclass changes it by overriding this method.
        return QueryDatabase.getInstance().getAppointmentData(PreferenceData.getUserId(), PreferenceData.getCompanyId(), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the appointment from the adapter's own list, so the position matches the row
        // shown. false is passed to switchToManageJobDetailFragment.
        Utility.switchToManageJobDetailFragment(requireActivity(), adapter.getList().get(position), false);
    }
}
