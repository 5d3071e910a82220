/*
 * Collects the amount, transaction number and received date; Save inserts one ReceivedPayments row
 * marked unsynced and returns to the previous screen. The setters must run before the view is
 * created, because onViewCreated prefills the amount from dueAmt only when isFrom is
 * IS_FROM_INVOICE. Card hands the same job and invoice data to PaymentDialogFragment; on RESULT_OK
 * the launcher copies that dialog's amount into edtAmount and calls onClickBtnSave, so the card
 * path and the Save button write the same kind of row. isChanged reports whether anything was
 * entered.
 */
package com.app.scc.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.dialog.DatePickerFragment;
import com.app.scc.fragmanageaccount.ManageAccountingDetailsFragment;
import com.app.scc.interfaces.DateChooserInterface;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.Calendar;
import java.util.Random;

/**
 * Records a received payment of the job (and invoice, when opened from one); the sync pushes it.
 * "Card" charges the amount through the outside payment app (PaymentDialogFragment), whose result
 * comes back to activityResultLauncher: RESULT_OK records the charged amount as Save does, any
 * other result counts as declined and records nothing.
 */
public class ReceivePaymentPopupFragment extends Fragment {

    public static final int IS_FROM_INVOICE = 1;
    /**
     * Reassigned in every onCreate, so it refers to the launcher of the most recently created
     * instance.
     */
    public static ActivityResultLauncher<Intent> activityResultLauncher;

    private String custId, jobId, dueAmt, invoiceId, phoneNumber;
    private int isFrom;
    private EditText edtAmount, edtTransactionNumber;
    private TextView txtReceivedDate;
    /**
     * Amount shown when the view was built, the invoice due or empty; isChanged compares the field
     * against it.
     */
    private String loadedAmount;
    /**
     * Starts at the moment of creation; the picker replaces only year, month and day, so that time
     * of day stays in ReceivedDate.
     */
    private final Calendar calReceived = Calendar.getInstance();

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setDueAmt(String dueAmt) {
        this.dueAmt = dueAmt;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setIsFrom(int isFrom) {
        this.isFrom = isFrom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because registerForActivityResult must be called before the
        // fragment is started.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // The card dialog is found by its "dialog" tag; if it is no longer there, whatever
                // amount edtAmount already holds is saved.
                Fragment dialog = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("dialog");
                if (dialog instanceof PaymentDialogFragment) {
                    // the amount charged is the one entered in the card dialog
                    edtAmount.setText(((EditText) dialog.requireView().findViewById(R.id.edtAmount)).getText());
                    ((PaymentDialogFragment) dialog).dismiss();
                }
                onClickBtnSave();
            } else {
                MainFragmentActivity.toast(requireActivity(), "Payment declined");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receive_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtAmount = view.findViewById(R.id.edtAmount);
        edtTransactionNumber = view.findViewById(R.id.edtTransactionNumber);
        txtReceivedDate = view.findViewById(R.id.txtReceivedDate);
        // Outside the invoice path the amount starts empty, so the user must type one before Save
        // accepts it.
        loadedAmount = isFrom == IS_FROM_INVOICE ? Utility.filter(dueAmt) : "";
        edtAmount.setText(loadedAmount);
        txtReceivedDate.setText(Utility.convertMillisToDate(calReceived.getTimeInMillis(), "MM/dd/yyyy"));
        txtReceivedDate.setOnClickListener(v -> openDatePicker());
        view.findViewById(R.id.btnCard).setOnClickListener(v -> {
            PaymentDialogFragment dialog = PaymentDialogFragment.newInstance(jobId);
            dialog.setIsFrom(isFrom);
            dialog.setDueAmt(dueAmt);
            dialog.setInvoiceId(invoiceId);
            dialog.setPhoneNumber(phoneNumber);
            ((MainFragmentActivity) requireActivity()).showDialog(dialog);
        });
        view.findViewById(R.id.btnSave).setOnClickListener(v -> onClickBtnSave());
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> ((MainFragmentActivity) requireActivity()).goBack());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Receive Payment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    private void openDatePicker() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDateChooserInterface(new DateChooserInterface() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth, int requestCode) {
                // DatePicker months count from 0, as Calendar's do, so month passes through
                // unchanged.
                calReceived.set(year, month, dayOfMonth);
                txtReceivedDate.setText(Utility.convertMillisToDate(calReceived.getTimeInMillis(), "MM/dd/yyyy"));
            }

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth, int requestCode, boolean isClear) {
            }
        });
        ((MainFragmentActivity) requireActivity()).showDialog(datePickerFragment);
    }

    public boolean isChanged() {
        // False until the view exists; afterwards true when the amount differs from loadedAmount
        // or any transaction number was typed. For example, a prefilled 50.00 left as 50.00 with
        // no transaction number gives false; a changed received date alone is not counted.
        if (edtAmount == null || loadedAmount == null) {
            return false;
        }
        return !edtAmount.getText().toString().trim().equals(loadedAmount)
                || !edtTransactionNumber.getText().toString().trim().isEmpty();
    }

    public void onClickBtnSave() {
        String amount = edtAmount.getText().toString().trim();
        // Rejects empty input and anything Utility.getDouble reads as 0, such as "0" or "0.00".
        if (amount.isEmpty() || Utility.getDouble(amount) == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter amount");
            return;
        }
        String id;
        // nextInt(Integer.MAX_VALUE - 1) draws from 0 to Integer.MAX_VALUE - 2; drawing repeats
        // until the id is not yet a ReceivedPaymentId, so the new id is unique among local rows.
        do {
            id = String.valueOf(new Random().nextInt(Integer.MAX_VALUE - 1));
        } while (QueryDatabase.getInstance().checkIdExists("ReceivedPayments", "ReceivedPaymentId", id));
        // One sync timestamp feeds both sync_date and sync_date_millis, so the two describe the
        // same moment.
        String syncDate = Utility.getCurrentSyncDateTime();
        ContentValues cv = new ContentValues();
        cv.put("ReceivedPaymentId", id);
        cv.put("InvoiceId", Utility.filter(invoiceId));
        cv.put("JobId", jobId);
        cv.put("CustomerId", custId);
        cv.put("TransactionNumber", edtTransactionNumber.getText().toString().trim());
        cv.put("FundTypeId", "");
        cv.put("ReceivedAmount", amount);
        // The chosen date is stored with the time of day calReceived was created with, in the
        // yyyy-MM-dd'T'HH:mm:ss form the stored dates use.
        cv.put("ReceivedDate", Utility.convertMillisToDate(calReceived.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        cv.put("ReceivedBy", PreferenceData.getUserId());
        // false marks the row as not yet pushed, which is what the sync picks up.
        cv.put("is_sync", false);
        cv.put("sync_date", syncDate);
        cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
        QueryDatabase.getInstance().insertToReceivedPaymentsTable(cv);
        MainFragmentActivity.toast(requireActivity(), "Payment received successfully");
        // Back in an editable invoice's editor, onResume recomputes and stores its paid amount
        // and due; a read-only invoice (types 1 and 3) keeps its stored paid amount.
        if (isFrom == IS_FROM_INVOICE && ManageAccountingDetailsFragment.isEnabled) {
            ManageAccountingDetailsFragment.isChanged = true;
        }
        ((MainFragmentActivity) requireActivity()).goBack();
    }
}
