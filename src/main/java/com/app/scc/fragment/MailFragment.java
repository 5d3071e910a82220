package com.app.scc.fragment;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;

/**
 * Drawer screen "Mail": nothing in the app gives it content beyond its header title.
 */
public class MailFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Mail");
        ((MainFragmentActivity) requireActivity()).setNavMenu(true);
    }
}
