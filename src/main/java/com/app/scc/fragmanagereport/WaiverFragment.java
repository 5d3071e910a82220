/*
 * Fetches the waiver text and its id from the server when the view is created, then uploads the
 * customer's signature as a multipart request tagged with jobId and that waiver id. Both requests
 * use this fragment as their callback. doBackGround turns the raw reply into success, message and
 * object, choosing the parser by request code. onTaskComplete then updates the screen. Save stays
 * disabled until the waiver fetch succeeds, so an upload never goes out without a fetched
 * waiverId. A "jobId" argument is required.
 */
package com.app.scc.fragmanagereport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.jsonparser.ParserForgotPswd;
import com.app.scc.model.ClsWaiverDetails;
import com.app.scc.model.Data;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.signature.SignatureCanvasView;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the company's waiver and sends the customer's signature of it for the job ("jobId"
 * argument). Online only: nothing queues a waiver for the sync.
 */
public class WaiverFragment extends Fragment implements AsyncTaskCompleteListener, SignatureCanvasView.SignatureListener {

    /**
     * Request codes are passed as execute's second argument and read back through getRequestCode
     * to tell the two replies apart.
     */
    private static final int REQ_WAIVER = 1;
    private static final int REQ_IMPORT_WAIVER = 2;
    private String jobId;
    /**
     * Zero until the waiver fetch succeeds, then holds the id that is sent with the upload.
     */
    private int waiverId;
    private TextView txtWaiverText;
    private SignatureCanvasView signatureView;
    private View btnSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waiver, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jobId = getArguments().getString("jobId");
        txtWaiverText = view.findViewById(R.id.txtWaiverText);
        signatureView = view.findViewById(R.id.signatureView);
        signatureView.setSignatureListener(this);
        btnSave = view.findViewById(R.id.btnSave);
        // Enabled only in onTaskComplete after a successful waiver fetch.
        btnSave.setEnabled(false);
        btnSave.setOnClickListener(v -> signatureView.saveSignature());
        view.findViewById(R.id.btnClear).setOnClickListener(v -> signatureView.clearSignature());
        // With no connection, only the message appears and Save stays disabled, so nothing can be
        // signed or sent.
        if (!Utility.checkInternetConnection(requireActivity())) {
            MainFragmentActivity.toast(requireActivity(), "Internet connection required");
            return;
        }
        NetworkTask networkTask = new NetworkTask(requireActivity());
        networkTask.setmCallback(this);
        networkTask.setListParams(NetworkParam.getWaiversData());
        networkTask.execute(NetworkParam.METHOD_EXPORT_WAIVER_DATA, String.valueOf(REQ_WAIVER), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Waiver");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public void onCanvasEmpty() {
        MainFragmentActivity.toast(requireActivity(), "Please sign");
    }

    @Override
    public void onSignatureSaved(File file) {
        ArrayList<ClsKeyValue> files = new ArrayList<>();
        // "UploadedFile" is the name of the multipart part that carries the signature image.
        files.add(new ClsKeyValue("UploadedFile", file));
        NetworkTask networkTask = new NetworkTask(requireActivity());
        networkTask.setIsMultipart(true);
        networkTask.setmCallback(this);
        networkTask.setListFiles(files);
        // The file's path is also sent among the request parameters, next to the uploaded file
        // itself.
        networkTask.setListParams(NetworkParam.importWaiverData(jobId, file.getAbsolutePath(), waiverId));
        networkTask.execute(NetworkParam.METHOD_IMPORT_WAIVER_DATA, String.valueOf(REQ_IMPORT_WAIVER), true);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        // Failed or empty replies are returned unchanged, so onTaskComplete shows whatever message
        // they already carry.
        if (!response.isSuccess() || response.getResult_String() == null) {
            return response;
        }
        if (response.getRequestCode() == REQ_IMPORT_WAIVER) {
            // The upload reply goes through ParserForgotPswd. The waiver fetch is parsed below
            // with Gson.
            return new ParserForgotPswd(response).parse();
        }
        try {
            ClsWaiverDetails details = new Gson().fromJson(response.getResult_String(), ClsWaiverDetails.class);
            // Success needs both a true status and a data object, so onTaskComplete can cast
            // getObject to Data without a null check.
            response.setSuccess(details.getStatus() && details.getData() != null);
            response.setTokenExpired(details.getExpired());
            response.setDispMessage(Utility.filter(details.getMessage()));
            response.setObject(details.getData());
        } catch (JsonParseException | NullPointerException e) {
            response.setSuccess(false);
            response.setDispMessage("Response not well formed, please try again");
        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        ProgressDialogUtility.dismiss();
        // The progress dialog is dismissed first. A reply that arrives after the fragment has left
        // then stops here, before requireActivity could throw.
        if (!isAdded()) {
            return;
        }
        // Token expiry is checked before success, so an expired session always leads to login,
        // whichever request it was.
        if (response.isTokenExpired()) {
            MainFragmentActivity.toast(requireActivity(), "Session expired! Please login again...");
            ((MainFragmentActivity) requireActivity()).switchToLogin();
        } else if (!response.isSuccess()) {
            MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
        } else if (response.getRequestCode() == REQ_WAIVER) {
            Data data = (Data) response.getObject();
            waiverId = data.getWaiverId();
            txtWaiverText.setText(Utility.filter(data.getWaiverText()));
            btnSave.setEnabled(true);
        } else {
            MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
            ((MainFragmentActivity) requireActivity()).goBack();
        }
    }
}
