package com.app.scc.fragment;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;

/**
 * Target of PaymentDialogFragment's server payment path, which nothing calls; the app names no
 * payment page, so the screen shows only its header.
 */
public class PaymentWebviewFragment extends Fragment {

    public void setTransportKey(String transportKey) {
    }

    public void setOrderNumber(String orderNumber) {
    }

    public void setAmount(String amount) {
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Payment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
