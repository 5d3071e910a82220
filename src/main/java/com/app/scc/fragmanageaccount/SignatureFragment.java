/*
 * Collects a customer's signature for one invoice and records it. Save asks the canvas to save,
 * and the canvas answers through this fragment's listener callbacks: onSignatureSaved gets the
 * image file, and onCanvasEmpty prompts the user to sign. On a saved file, its absolute path goes
 * into the invoice row's Signature column, and then an email dialog opens with the same ids and
 * path. setInvoiceId, setJobId and setCustId must be called before Save is pressed.
 */
package com.app.scc.fragmanageaccount;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragment.EmailJobDialogFragment;
import com.app.scc.signature.SignatureCanvasView;

import java.io.File;

/**
 * Takes the customer's signature for an invoice, stores the image path in JobInvoices.Signature
 * (uploaded by the invoice push) and then offers to email the invoice.
 */
public class SignatureFragment extends Fragment implements View.OnClickListener, SignatureCanvasView.SignatureListener {

    private SignatureCanvasView signatureView;
    private String invoiceId, jobId, custId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signature, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signatureView = view.findViewById(R.id.signatureView);
        // Without this registration the canvas has nobody to report to, and Save would never
        // update the row.
        signatureView.setSignatureListener(this);
        view.findViewById(R.id.btnClear).setOnClickListener(this);
        view.findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Signature");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClear) {
            signatureView.clearSignature();
        } else if (v.getId() == R.id.btnSave) {
            // The result comes back later through one of the listener callbacks, not as a return
            // value.
            signatureView.saveSignature();
        }
    }

    @Override
    public void onSignatureSaved(File file) {
        ContentValues values = new ContentValues();
        // The row stores only the file path, not the image, so the file must stay at that
        // location.
        values.put("Signature", file.getAbsolutePath());
        QueryDatabase.getInstance().updateJobInvoiceData(invoiceId, values);
        MainFragmentActivity.toast(requireActivity(), "Signature saved successfully");
        ((MainFragmentActivity) requireActivity()).showDialog(EmailJobDialogFragment.newInstance(
                EmailJobDialogFragment.FROM_SIGNATURE, invoiceId, jobId, custId, file.getAbsolutePath()));
    }

    @Override
    public void onCanvasEmpty() {
        MainFragmentActivity.toast(requireActivity(), "Please sign");
    }
}
