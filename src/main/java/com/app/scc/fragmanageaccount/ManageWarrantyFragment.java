/*
 * Shows the five warranty fields of one invoice row and writes them back when the user saves. The
 * static isEnabled flag of ManageAccountingDetailsFragment decides whether the top bar is shown
 * and whether each field can be edited. setInvoiceId must be called before the view is created,
 * because onViewCreated reads the row with that id. Saving copies each field into the column at
 * the same index, sets the parent's static isChanged flag and goes back.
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
import com.app.scc.utility.Utility;

/**
 * Shows, and while the invoice is editable saves, the five warranty columns of one JobInvoices row.
 */
public class ManageWarrantyFragment extends Fragment implements View.OnClickListener {

    /**
     * JobInvoices columns, in the order of the fields in edtFields.
     */
    private static final String[] COLUMNS = {"ClaimType", "DispatchRefNumber", "ContractNumber",
            "ServicerAcctNUmberWithPayer", "DistributorNUmberForMfg"};
    /**
     * Built in onViewCreated in the same order as COLUMNS, so index i of each array names the same
     * column. Reordering either array makes load and save use the wrong columns.
     */
    private EditText[] edtFields;
    private String invoiceId, invoiceType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_warranty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!ManageAccountingDetailsFragment.isEnabled) {
            view.findViewById(R.id.relTop).setVisibility(View.GONE);
        }
        edtFields = new EditText[]{view.findViewById(R.id.edtClaimType), view.findViewById(R.id.edtDispatchRefNumber),
                view.findViewById(R.id.edtContractNumber), view.findViewById(R.id.edtServicerAcctNumber),
                view.findViewById(R.id.edtDistributorNumber)};
        // A null result leaves every field blank. The enabled state is still applied to each
        // field, and every column value passes through Utility.filter before it is shown.
        ContentValues values = QueryDatabase.getInstance().getWarrantyDataFromJobInvoice(invoiceId);
        for (int i = 0; i < edtFields.length; i++) {
            edtFields[i].setEnabled(ManageAccountingDetailsFragment.isEnabled);
            if (values != null) {
                edtFields[i].setText(Utility.filter(values.getAsString(COLUMNS[i])));
            }
        }
        view.findViewById(R.id.imgSave).setOnClickListener(this);
        view.findViewById(R.id.imgCancel).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Warranty");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgSave) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < edtFields.length; i++) {
                // Text is trimmed before it is stored. An empty field is saved as an empty string,
                // not as null.
                values.put(COLUMNS[i], edtFields[i].getText().toString().trim());
            }
            QueryDatabase.getInstance().updateJobInvoiceData(invoiceId, values);
            // Set only on save, so the parent screen learns that invoice data changed, while
            // cancel leaves the flag as it was.
            ManageAccountingDetailsFragment.isChanged = true;
            MainFragmentActivity.toast(requireActivity(), "Warranty updated successfully");
        }
        ((MainFragmentActivity) requireActivity()).goBack();
    }
}
