package com.app.scc.fragment;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;

/**
 * Drawer screen "Dashboard": nothing in the app gives it content beyond its header title.
 */
public class DashboardFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Dashboard");
        ((MainFragmentActivity) requireActivity()).setNavMenu(true);
    }
}
