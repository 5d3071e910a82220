/*
 * Dialog that asks the server to create an add-on job from this job, with a complaint, a billing
 * note, the stored company id and the customer id. The jobId and custId reach it only through the
 * arguments set in newInstance. On the reply, an expired session leads to login, success dismisses
 * the dialog and starts a full sync, and failure shows the message with the dialog still open.
 */
package com.app.scc.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.jsonparser.ParserForgotPswd;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

/**
 * Creates an add-on job on the server from this job with a new complaint and billing note (online
 * only), then offers a sync to download it.
 */
public class CreateAddOnDialogFragment extends DialogFragment implements AsyncTaskCompleteListener {

    private static final int REQ_ADD_ON = 1;
    private String jobId, custId;
    private EditText edtComplaint, edtBillingNote;
    /**
     * Captured in onCreate so that onTaskComplete can still reach the activity after dismiss(),
     * where requireActivity would throw.
     */
    private Activity activity;

    public static CreateAddOnDialogFragment newInstance(String jobId, String appointmentId, String custId) {
        CreateAddOnDialogFragment fragment = new CreateAddOnDialogFragment();
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        args.putString("custId", custId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = requireActivity();
        jobId = getArguments().getString("jobId");
        custId = getArguments().getString("custId");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_create_add_on, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtComplaint = view.findViewById(R.id.edtComplaint);
        edtBillingNote = view.findViewById(R.id.edtBillingNote);
        view.findViewById(R.id.btnSave).setOnClickListener(v -> onClickSave());
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        // Color.parseColor throws IllegalArgumentException if the stored theme color cannot be
        // parsed.
        view.findViewById(R.id.relStrip).setBackgroundColor(Color.parseColor(PreferenceData.getThemeColor()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the dialog window's own background transparent, so only the inflated layout is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onClickSave() {
        String complaint = edtComplaint.getText().toString().trim();
        // The connection is checked before the complaint, so an offline user gets this message
        // even when the complaint is empty.
        if (!Utility.checkInternetConnection(activity)) {
            MainFragmentActivity.toast(activity, "Internet connection required");
            return;
        }
        if (complaint.isEmpty()) {
            MainFragmentActivity.toast(activity, "Please enter complaint");
            return;
        }
        Utility.hideKeyboard(edtComplaint);
        NetworkTask networkTask = new NetworkTask(activity);
        // A plain form request; there is no file to send.
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        networkTask.setListParams(new NetworkParam().getAddOnParam(jobId, PreferenceData.getCompanyId(), custId, complaint,
                edtBillingNote.getText().toString().trim()));
        networkTask.execute(NetworkParam.METHOD_CREATE_ADD_ON, String.valueOf(REQ_ADD_ON), true);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        // Only successful replies with a body are parsed. Anything else keeps its existing message
        // and flags.
        if (response.isSuccess() && response.getResult_String() != null) {
            return new ParserForgotPswd(response).parse();
        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        ProgressDialogUtility.dismiss();
        if (response.isTokenExpired()) {
            MainFragmentActivity.toast(activity, "Session expired! Please login again...");
            // The dialog closes before the switch to login.
            dismiss();
            ((MainFragmentActivity) activity).switchToLogin();
        } else if (response.isSuccess()) {
            MainFragmentActivity.toast(activity, response.getDispMessage());
            // The dialog is dismissed first, then the activity is asked for a full sync.
            dismiss();
            ((MainFragmentActivity) activity).fullSyncRequestAfterCreateAddOn();
        } else {
            // On failure the dialog stays open with the user's entries, so Save can be tried
            // again.
            MainFragmentActivity.toast(activity, response.getDispMessage());
        }
    }
}
