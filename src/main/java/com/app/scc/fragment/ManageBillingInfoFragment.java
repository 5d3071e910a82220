/*
 * Shows the billing name, address, city/state, zip and phone stored for one invoice in a dialog
 * that cannot be edited. The caller sets the invoice id with setInvoiceId before the dialog is
 * shown, because the id is never read from the arguments. onViewCreated binds the views, and then
 * onActivityCreated loads the record from QueryDatabase, fills the fields, locks them and tints
 * the header strip with the theme color. Cancel dismisses the dialog.
 */
package com.app.scc.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsQuickBillingInfo;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

public class ManageBillingInfoFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "ManageBillingInfoFragment";
    private Button btnCancel, btnSave;
    private EditText edtBillingName, edtAddress, edtCityState, edtZip, edtPhone;
    private ImageView imgClose;
    private RelativeLayout relStrip;
    /**
     * Read by setData during onActivityCreated, so it must be set before the dialog is shown. It
     * is not stored in the arguments Bundle, so it belongs to this instance only.
     */
    private String invoiceId;


    /**
     * Attaches an empty arguments Bundle, so the invoice id still has to be passed through
     * setInvoiceId.
     */
    public static ManageBillingInfoFragment newInstance() {
        ManageBillingInfoFragment fragment = new ManageBillingInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manage_billing_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSave = view.findViewById(R.id.btnSave);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        edtBillingName = view.findViewById(R.id.edtBillingName);
        edtAddress = view.findViewById(R.id.edtAddress);
        edtCityState = view.findViewById(R.id.edtCityState);
        edtZip = view.findViewById(R.id.edtZip);
        edtPhone = view.findViewById(R.id.edtPhone);
        relStrip = view.findViewById(R.id.relStrip);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fully transparent window background, so only the layout's own drawing shows around the
        // dialog content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // The fields are filled first and then locked. The result is a read-only view of the
        // stored billing record.
        setData();
        setEnable(false);
        setTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    private void setData() {
        // If no record comes back for invoiceId, the method returns early and the fields keep
        // their layout defaults.
        ClsQuickBillingInfo quickBillingIfo = QueryDatabase.getInstance().getQuickBillingIfoDataFromJobInvoice(invoiceId);
        if (quickBillingIfo == null) {
            return;
        }
        edtBillingName.setText(Utility.filter(quickBillingIfo.getName()));
        edtAddress.setText(Utility.filter(quickBillingIfo.getAddress()));
        edtCityState.setText(Utility.filter(quickBillingIfo.getCityState()));
        edtZip.setText(Utility.filter(quickBillingIfo.getZip()));
        edtPhone.setText(Utility.filter(quickBillingIfo.getPhone()));
    }

    /**
     * Focusability is switched along with enabled state, so a locked field can't take focus or
     * open the keyboard.
     */
    private void setEnable(boolean val) {
        edtBillingName.setEnabled(val);
        edtAddress.setEnabled(val);
        edtCityState.setEnabled(val);
        edtZip.setEnabled(val);
        edtPhone.setEnabled(val);

        edtBillingName.setFocusable(val);
        edtAddress.setFocusable(val);
        edtCityState.setFocusable(val);
        edtZip.setFocusable(val);
        edtPhone.setFocusable(val);
    }

    private void setTheme() {
        // The stored theme color has to be a string that Color.parseColor accepts, otherwise it
        // throws IllegalArgumentException.
        String strThemeColor = PreferenceData.getThemeColor();
        relStrip.setBackgroundColor((Color.parseColor(strThemeColor)));
    }
}
