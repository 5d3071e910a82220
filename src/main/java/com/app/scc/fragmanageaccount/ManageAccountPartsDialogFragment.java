/*
 * Builds a form for one invoice part. It fills from clsAccountJobParts in onActivityCreated and
 * snapshots the fields for isChanged. onClickBtnSave requires part number and quantity, then,
 * depending on ManageAccountingDetailsFragment.isNewInvoice, changes or appends an object in the
 * parent's listParts or sends a ContentValues row to the InvoiceParts insert. The setters have to
 * run before onActivityCreated so the form opens filled and the database row carries the invoice
 * and job ids.
 */
package com.app.scc.fragmanageaccount;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsAccountJobParts;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Adds or edits one part of an invoice: in the parent's listParts for a new invoice, in
 * InvoiceParts otherwise. setClsAccountJobParts(null) adds.
 */
public class ManageAccountPartsDialogFragment extends Fragment implements View.OnClickListener {

    private EditText edtPartNo, edtDescription, edtQuantity, edtPrice, edtPartInvoice, edtPartDistributor;
    private ClsAccountJobParts clsAccountJobParts;
    private List<String> loadedValues;
    private String invoiceId, jobId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_part_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtPartNo = view.findViewById(R.id.edtPartNo);
        edtDescription = view.findViewById(R.id.edtDescription);
        edtQuantity = view.findViewById(R.id.edtQuantity);
        edtPrice = view.findViewById(R.id.edtPrice);
        edtPartInvoice = view.findViewById(R.id.edtPartInvoice);
        edtPartDistributor = view.findViewById(R.id.edtPartDistributor);
        View btnSave = view.findViewById(R.id.btnSave);
        View btnCancel = view.findViewById(R.id.btnCancel);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // When the parent's static isEnabled flag is false the form is read-only: every field is
        // disabled and both buttons are hidden.
        boolean isEnabled = ManageAccountingDetailsFragment.isEnabled;
        for (EditText editText : new EditText[]{edtPartNo, edtDescription, edtQuantity, edtPrice, edtPartInvoice, edtPartDistributor}) {
            editText.setEnabled(isEnabled);
        }
        btnSave.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null clsAccountJobParts means a new part, and the fields stay empty.
        if (clsAccountJobParts != null) {
            edtPartNo.setText(Utility.filter(clsAccountJobParts.getPartNo()));
            edtDescription.setText(Utility.filter(clsAccountJobParts.getDesc()));
            edtQuantity.setText(Utility.filter(clsAccountJobParts.getQty()));
            edtPrice.setText(Utility.filter(clsAccountJobParts.getPrice()));
            edtPartInvoice.setText(Utility.filter(clsAccountJobParts.getPartInvoice()));
            edtPartDistributor.setText(Utility.filter(clsAccountJobParts.getPartDistributor()));
        }
        // Taken after the fields are filled, so isChanged starts false.
        loadedValues = getValues();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Parts");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    public void setClsAccountJobParts(ClsAccountJobParts clsAccountJobParts) {
        this.clsAccountJobParts = clsAccountJobParts;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            onClickBtnSave();
        } else if (v.getId() == R.id.btnCancel) {
            ((MainFragmentActivity) requireActivity()).goBack();
        }
    }

    public void onClickBtnSave() {
        // Only part number and quantity are required; description, price, part invoice and
        // distributor may be empty.
        if (getText(edtPartNo).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter part number");
            return;
        }
        if (getText(edtQuantity).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter quantity");
            return;
        }
        boolean isAdded = clsAccountJobParts == null;
        // The id is settled once before the branch so both targets use it. A new part gets a fresh
        // id checked against the table; an edit keeps its own id.
        String invoicePartId = isAdded ? String.valueOf(generateUniqueId()) : clsAccountJobParts.getInvoicePartId();
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            // When editing, this is the caller's object, so the setters below change it in place.
            ClsAccountJobParts part = clsAccountJobParts;
            if (isAdded) {
                part = new ClsAccountJobParts();
                // A new in-memory part gets only its id and the IsNew mark before the shared field
                // setters run; creator and date columns are set only on the database path.
                part.setInvoicePartId(invoicePartId);
                part.setNew(true);
                Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
                if (fragment != null) {
                    ((ManageAccountingDetailsFragment) fragment).listParts.add(part);
                }
            }
            part.setPartNo(getText(edtPartNo));
            part.setDesc(getText(edtDescription));
            part.setQty(getText(edtQuantity));
            part.setPrice(getText(edtPrice));
            part.setPartInvoice(getText(edtPartInvoice));
            part.setPartDistributor(getText(edtPartDistributor));
        } else {
            String syncDate = Utility.getCurrentSyncDateTime();
            ContentValues cv = new ContentValues();
            // The key is spelled "invoicePartId", the same column name generateUniqueId checks.
            cv.put("invoicePartId", invoicePartId);
            cv.put("InvoiceId", invoiceId);
            cv.put("JobId", jobId);
            cv.put("PartNumber", getText(edtPartNo));
            cv.put("Description", getText(edtDescription));
            cv.put("Quantity", getText(edtQuantity));
            cv.put("Price", getText(edtPrice));
            cv.put("PartInvoiceNumber", getText(edtPartInvoice));
            cv.put("PartsDistributorNumber", getText(edtPartDistributor));
            // Only a new row gets IsNew, IsDeleted and creation data; an edit sends just the
            // fields and the modification and sync columns.
            if (isAdded) {
                cv.put("IsNew", true);
                cv.put("IsDeleted", false);
                cv.put("CreatedBy", PreferenceData.getUserId());
                cv.put("CreatedDate", syncDate);
            }
            cv.put("ModifiedBy", PreferenceData.getUserId());
            cv.put("ModifiedDate", syncDate);
            cv.put("is_sync", false);
            cv.put("sync_date", syncDate);
            cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
            // The database is opened before the insert call and closed after it.
            QueryDatabase.getInstance().openDb();
            QueryDatabase.getInstance().insertToInvoicePartsTable(cv);
            QueryDatabase.getInstance().closeDb();
        }
        ManageAccountingDetailsFragment.isChanged = true;
        MainFragmentActivity.toast(requireActivity(), "Part saved successfully");
        ((MainFragmentActivity) requireActivity()).goBack();
    }

    /**
     * A random id in [0, Integer.MAX_VALUE - 2], drawn again while InvoiceParts holds it.
     */
    private int generateUniqueId() {
        // nextInt with bound Integer.MAX_VALUE - 1 gives 0 up to MAX_VALUE - 2. Each id found in
        // InvoiceParts triggers one more recursive draw.
        int id = new Random().nextInt(Integer.MAX_VALUE - 1);
        if (QueryDatabase.getInstance().checkIdExists("InvoiceParts", "invoicePartId", String.valueOf(id))) {
            return generateUniqueId();
        }
        return id;
    }

    private String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The six trimmed field values in a fixed order; isChanged compares this list element by
     * element with the loaded snapshot.
     */
    private List<String> getValues() {
        return Arrays.asList(getText(edtPartNo), getText(edtDescription), getText(edtQuantity), getText(edtPrice),
                getText(edtPartInvoice), getText(edtPartDistributor));
    }

    /**
     * False until the form is loaded; then true when any field differs from what it was loaded with.
     */
    public boolean isChanged() {
        return loadedValues != null && !loadedValues.equals(getValues());
    }
}
