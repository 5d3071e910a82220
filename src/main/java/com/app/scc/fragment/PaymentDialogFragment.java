/*
 * Payment dialog. Callers set the invoice id, phone number, due amount and isFrom through setters
 * before showing it; the job id travels in the arguments built by newInstance. On OK, the amount
 * is checked and the intent is launched with ReceivePaymentPopupFragment's static launcher, so the
 * result goes back to that fragment and not to this dialog. On the network path, the progress
 * dialog is shown, doBackGround parses a successful REQ_PAYMENT response into a transport key and
 * order number, and onTaskComplete closes the progress dialog and routes the outcome.
 */
package com.app.scc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.jsonparser.ParserCayanPayment;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

/**
 * Asks for an amount and hands the charge to an external app through a deep link.
 * callCayanPayment and the network callbacks form a second path that opens
 * PaymentWebviewFragment.
 */
public class PaymentDialogFragment extends DialogFragment implements View.OnClickListener, AsyncTaskCompleteListener {

    private static final String TAG = "PaymentDialogFragment";
    private Button btnSave, btnCancel;
    private RelativeLayout relStrip;
    private EditText edtAmount;
    private String jobId, invoiceID, dueAmt, phoneNumber;
    private Activity activity;
    /**
     * Zero by default. Only ReceivePaymentPopupFragment.IS_FROM_INVOICE fills the amount field
     * with the due amount.
     */
    private int isFrom = 0;

    /**
     * Sent with the request and returned in the response, so the callbacks can tell this call
     * apart.
     */
    private static final int REQ_PAYMENT = 4;

    public PaymentDialogFragment() {
    }

    public static PaymentDialogFragment newInstance() {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * jobId goes in the arguments, so the fragment manager keeps it across recreation. The values
     * set through the setters are plain fields and are lost in that case.
     */
    public static PaymentDialogFragment newInstance(String jobId) {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is stored here so onTaskComplete can still call switchToLogin after
        // dismiss().
        activity = requireActivity();

        if (getArguments() != null) {
            jobId = getArguments().getString("jobId");
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtAmount = view.findViewById(R.id.edtAmount);


        // The invoice's due amount is filled in only when isFrom was set before the view is
        // created.
        if (isFrom == ReceivePaymentPopupFragment.IS_FROM_INVOICE) {
            edtAmount.setText(Utility.filter(dueAmt));
        }


        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setText("OK");
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setText("Cancel");

        relStrip = view.findViewById(R.id.relStrip);

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background lets the layout's own shape show, with no default dialog
        // frame behind it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTheme();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.btnCancel: {
                dismiss();
            }
            break;

            case R.id.btnSave: {
                String amt = edtAmount.getText().toString().trim();
                // Rejects an empty field and any value Utility.getDouble reads as zero. For
                // example, "" and "0.00" both show the toast and keep the dialog open.
                if (amt.length() == 0 || Utility.getDouble(amt) == 0) {
                    MainFragmentActivity.toast(requireActivity(), "Please enter amount");
                    return;
                }

                Log.d(TAG, "onClick: " + phoneNumber + "  " + invoiceID);

                // The three values are joined into the query as they are. If setInvoiceId or
                // setPhoneNumber was never called, string concatenation puts the text "null"
                // there.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("iwallet://charge_card?amount=" + amt + "&invoice=" + invoiceID + "&phone=" + phoneNumber));
                // resolveActivity returns null when no installed app handles this URI, so
                // launching is skipped and a toast explains why.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // The dialog is not dismissed here, so it stays open while the other app
                    // handles the charge.
                    ReceivePaymentPopupFragment.activityResultLauncher.launch(intent);
                } else {
                    Toast.makeText(getActivity(), "No app can handle this deeplink", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
    }

    private void setTheme() {
        String themeColor = PreferenceData.getThemeColor();
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // valid color string.
        relStrip.setBackgroundColor(Color.parseColor(themeColor));
    }

    public void callCayanPayment(String amt) {
        // The progress dialog shown here is closed in onTaskComplete, whatever the outcome of the
        // request.
        ProgressDialogUtility.showAlertWithCancelButtonWithProgress(requireActivity(), R.string.please_wait, true, true, R.string.cancel);
        NetworkTask task = new NetworkTask(requireActivity());
        task.setIsMultipart(false);
        task.setmCallback(this);
        new NetworkParam();
        task.setListParams(NetworkParam.getCayanPaymentParam(amt, jobId));
        task.execute("https://portal.backend.example/SCC.WebAPINew/PointOfService/cayan-integration", String.valueOf(REQ_PAYMENT), false);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        // Only a successful response with a result string and the REQ_PAYMENT code is parsed. Any
        // other response is returned unchanged for onTaskComplete to handle.
        if (response.isSuccess()) {
            if (response.getResult_String() != null) {
                switch (response.getRequestCode()) {

                    case REQ_PAYMENT: {
                        return new ParserCayanPayment(response).parse();
                    }
                }

            }
        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        ProgressDialogUtility.dismiss();
        ProgressDialogUtility.dismissCustomDialog();
        // An expired session is checked before the request code, so it closes the dialog and goes
        // to login no matter which request ran.
        if (response.isTokenExpired()) {
            MainFragmentActivity.toast(requireActivity(), "Session expired! Please login again...");
            dismiss();
            ((MainFragmentActivity) activity).switchToLogin();
            return;
        }

        if (response.getRequestCode() == REQ_PAYMENT) {

            if (response.isSuccess() && response.getObject() != null) {

                MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
                // The parser's result is a String[] holding the transport key at index 0 and the
                // order number at index 1.
                String[] resultArray = (String[]) response.getObject();

                String transportKey = Utility.filter(resultArray[0]);
                String orderNumber = Utility.filter(resultArray[1]);
                // With an empty transport key, no web view opens, but the dialog is still
                // dismissed below.
                if (transportKey.length() != 0) {

                    Utility.hideKeyboard(edtAmount);

                    PaymentWebviewFragment fragment = new PaymentWebviewFragment();
                    fragment.setTransportKey(transportKey);
                    fragment.setOrderNumber(orderNumber);
                    // The amount passed on is read from the field again when the response arrives,
                    // not when the request was sent.
                    fragment.setAmount(edtAmount.getText().toString().trim());
                    if (requireActivity() != null) {
                        ((MainFragmentActivity) requireActivity()).switchFragment(fragment, "PaymentWebviewFragment", true);
                    }
                }
                dismiss();

            } else {
                if (requireActivity() != null) {
                    MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
                }
            }

        }

    }

    public void setDueAmt(String dueAmt) {
        this.dueAmt = dueAmt;
    }

    public void setIsFrom(int isFrom) {
        this.isFrom = isFrom;
    }

    public void setInvoiceId(String id) {
        this.invoiceID = id;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
