/*
 * Loads an invoice's three dates and two texts into the screen, lets the user change them and
 * writes them back on save. For a new invoice it reads and changes the object held by the fragment
 * tagged "ManageAccountingDetailsFragment". Otherwise it reads and updates the row for invoiceId.
 * Dates stay in the dates array in stored form and are converted only for display. setInvoiceId
 * must be called before the activity is created, because setData reads invoiceId then. isChanged
 * compares the current values with a snapshot taken when loading ends.
 */
package com.app.scc.fragmanageaccount;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.dialog.DatePickerFragment;
import com.app.scc.interfaces.DateChooserInterface;
import com.app.scc.model.ClsMngAccInvoiceDetails;
import com.app.scc.utility.Utility;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Edits the call taken, completed and service started dates, the customer complaint and the auth
 * number of one invoice: on the parent's clsAccDetails for a new invoice, in JobInvoices otherwise.
 */
public class ManageAccDetailsOtherFragment extends Fragment implements View.OnClickListener {

    /**
     * Stored form of every entry in dates; a picked day is written at midnight, as year-month-day
     * followed by T00:00:00.
     */
    private static final String DB_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private TextView[] txtDates;
    private EditText edtCustomerComplaint, edtAuthNo;
    /**
     * Stored values of the call taken, completed and service started dates, in that order.
     */
    private final String[] dates = new String[3];
    private ClsMngAccInvoiceDetails clsInvoice;
    /**
     * Snapshot from getValues at the end of setData; while it is null, isChanged returns false.
     */
    private List<String> loadedValues;
    private String invoiceId, jobId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mng_acc_other, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the parent screen is not editable, relTop is hidden and the dates and both text
        // fields below are disabled.
        if (!ManageAccountingDetailsFragment.isEnabled) {
            view.findViewById(R.id.relTop).setVisibility(View.GONE);
        }
        txtDates = new TextView[]{view.findViewById(R.id.txtCallTakenDate), view.findViewById(R.id.txtCompleteDate),
                view.findViewById(R.id.txtDateServiceStarted)};
        for (int i = 0; i < txtDates.length; i++) {
            // Copied to a final local so each click listener keeps its own slot number instead of
            // capturing the loop variable.
            final int index = i;
            txtDates[i].setOnClickListener(v -> pickDate(index));
            txtDates[i].setEnabled(ManageAccountingDetailsFragment.isEnabled);
        }
        edtCustomerComplaint = view.findViewById(R.id.edtCustomerComplaint);
        edtAuthNo = view.findViewById(R.id.edtAuthNo);
        edtCustomerComplaint.setEnabled(ManageAccountingDetailsFragment.isEnabled);
        edtAuthNo.setEnabled(ManageAccountingDetailsFragment.isEnabled);
        view.findViewById(R.id.imgSave).setOnClickListener(this);
        view.findViewById(R.id.imgCancel).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Other Details");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    private void setData() {
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            // If no fragment has this tag, clsInvoice stays null, dates stay unset and the fields
            // keep their layout contents.
            Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (fragment != null) {
                clsInvoice = ((ManageAccountingDetailsFragment) fragment).clsAccDetails;
            }
        } else {
            clsInvoice = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice(invoiceId);
        }
        if (clsInvoice != null) {
            dates[0] = Utility.filter(clsInvoice.getDateCallTaken());
            dates[1] = Utility.filter(clsInvoice.getDateCompleted());
            dates[2] = Utility.filter(clsInvoice.getDateServiceStarted());
            edtCustomerComplaint.setText(Utility.filter(clsInvoice.getCustomerComplaint()));
            edtAuthNo.setText(Utility.filter(clsInvoice.getAuthNo()));
        }
        showDates();
        // Taken after showDates and the setText calls so the snapshot matches what the screen
        // shows; edits made before this point don't count as changes.
        loadedValues = getValues();
    }

    private void showDates() {
        for (int i = 0; i < txtDates.length; i++) {
            // Slot i of dates belongs to txtDates[i]: call taken, completed, then service started.
            txtDates[i].setText(Utility.convertDateToFormat(dates[i], DB_DATE, "MM/dd/yyyy", false));
        }
    }

    private void pickDate(final int index) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDateChooserInterface(new DateChooserInterface() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int requestCode) {
                Calendar calendar = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so month 2 is March with no
                // shift. The time is set to midnight; leftover milliseconds don't reach the
                // string, because DB_DATE has no millisecond field.
                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                dates[index] = Utility.convertMillisToDate(calendar.getTimeInMillis(), DB_DATE);
                showDates();
            }

            // Left empty because DatePickerFragment only calls the five-argument variant.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int requestCode, boolean isClear) {
            }
        });
        ((MainFragmentActivity) requireActivity()).showDialog(datePickerFragment);
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgSave) {
            onClickImgSave();
        } else if (v.getId() == R.id.imgCancel) {
            ((MainFragmentActivity) requireActivity()).goBack();
        }
    }

    public void onClickImgSave() {
        // Call taken and completed dates are required. The service started date may stay unset and
        // is saved after Utility.filter.
        if (Utility.filter(dates[0]).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please select call taken date");
            return;
        }
        if (Utility.filter(dates[1]).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please select completed date");
            return;
        }
        // A new invoice is changed only in the shared object and nothing is written to the
        // database here; an existing invoice has its columns updated at once.
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            clsInvoice.setDateCallTaken(dates[0]);
            clsInvoice.setDateCompleted(dates[1]);
            clsInvoice.setDateServiceStarted(Utility.filter(dates[2]));
            clsInvoice.setCustomerComplaint(getText(edtCustomerComplaint));
            clsInvoice.setAuthNo(getText(edtAuthNo));
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CallTakenDate", dates[0]);
            contentValues.put("CompleteDate", dates[1]);
            contentValues.put("DateServiceStarted", Utility.filter(dates[2]));
            contentValues.put("CustomerComplaint", getText(edtCustomerComplaint));
            contentValues.put("AuthNo", getText(edtAuthNo));
            QueryDatabase.getInstance().updateJobInvoiceData(invoiceId, contentValues);
        }
        // Set on every successful save, even if no value differs from what was loaded.
        ManageAccountingDetailsFragment.isChanged = true;
        MainFragmentActivity.toast(requireActivity(), ManageAccountingDetailsFragment.isNewInvoice
                ? "Other details saved successfully" : "Other details updated successfully");
        ((MainFragmentActivity) requireActivity()).goBack();
    }

    private String getText(EditText editText) {
        // Trimmed, so leading and trailing spaces are neither saved nor counted as a change by
        // isChanged.
        return editText.getText().toString().trim();
    }

    private List<String> getValues() {
        // List.equals compares element by element, so the snapshot and the current list must be
        // built in this same order.
        return Arrays.asList(Utility.filter(dates[0]), Utility.filter(dates[1]), Utility.filter(dates[2]),
                getText(edtCustomerComplaint), getText(edtAuthNo));
    }

    /**
     * False until the invoice is loaded; then true when a date or text differs from the loaded one.
     */
    public boolean isChanged() {
        return loadedValues != null && !loadedValues.equals(getValues());
    }
}
