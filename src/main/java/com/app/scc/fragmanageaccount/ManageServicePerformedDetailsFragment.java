/*
 * Builds a form for one service performed on an invoice: a description plus start and end times.
 * onActivityCreated fills it from clsServicePerformed, converting stored times to SHOW_DATE, and
 * snapshots the fields for isChanged. Save requires a description and converts the times back.
 * Depending on ManageAccountingDetailsFragment.isNewInvoice, it changes or appends an object in
 * the parent's listServicePerformeds or passes a ContentValues row to
 * updateServicePerformedDataToJobAppointment. The setters have to run before onActivityCreated.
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
import com.app.scc.model.ClsServicePerformed;
import com.app.scc.utility.Utility;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Adds or edits one service performed of an invoice: in the parent's listServicePerformeds for a
 * new invoice, in JobServicePerformed otherwise. setClsServicePerformed(null) adds.
 */
public class ManageServicePerformedDetailsFragment extends Fragment implements View.OnClickListener {

    private static final String DB_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Shown times keep the date plus hours and minutes, typed as month/day/year, a space, then
     * 24-hour time.
     */
    private static final String SHOW_DATE = "MM/dd/yyyy HH:mm";
    private EditText edtDescription, edtStartTime, edtEndTime;
    private ClsServicePerformed clsServicePerformed;
    private List<String> loadedValues;
    private String invoiceId, jobId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_performed_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtDescription = view.findViewById(R.id.edtDescription);
        edtStartTime = view.findViewById(R.id.edtStartTime);
        edtEndTime = view.findViewById(R.id.edtEndTime);
        View btnSave = view.findViewById(R.id.btnSave);
        View btnCancel = view.findViewById(R.id.btnCancel);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // When the parent's isEnabled flag is false, the three fields are read-only and both
        // buttons are hidden.
        boolean isEnabled = ManageAccountingDetailsFragment.isEnabled;
        edtDescription.setEnabled(isEnabled);
        edtStartTime.setEnabled(isEnabled);
        edtEndTime.setEnabled(isEnabled);
        btnSave.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (clsServicePerformed != null) {
            edtDescription.setText(Utility.filter(clsServicePerformed.getDesc()));
            edtStartTime.setText(Utility.convertDateToFormat(clsServicePerformed.getStartTime(), DB_DATE, SHOW_DATE, false));
            edtEndTime.setText(Utility.convertDateToFormat(clsServicePerformed.getEndTime(), DB_DATE, SHOW_DATE, false));
        }
        // Taken after the fields are filled, so isChanged starts false.
        loadedValues = getValues();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Service Performed");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    public void setClsServicePerformed(ClsServicePerformed clsServicePerformed) {
        this.clsServicePerformed = clsServicePerformed;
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
        // Description is the only required field; empty start or end text still goes through the
        // format conversion.
        if (getText(edtDescription).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter description");
            return;
        }
        // The typed text must match SHOW_DATE to convert to DB_DATE.
        String startTime = Utility.convertDateToFormat(getText(edtStartTime), SHOW_DATE, DB_DATE, false);
        String endTime = Utility.convertDateToFormat(getText(edtEndTime), SHOW_DATE, DB_DATE, false);
        boolean isAdded = clsServicePerformed == null;
        // A new entry gets an id checked against JobServicePerformed; an edit keeps its own id,
        // and both branches use this one value.
        String servicePerformedId = isAdded ? String.valueOf(generateUniqueId()) : clsServicePerformed.getServicePerformedId();
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            // When editing, this is the caller's object and is changed in place; a new one is
            // added to the parent's list only if that fragment is found by its tag.
            ClsServicePerformed item = clsServicePerformed;
            if (isAdded) {
                item = new ClsServicePerformed();
                item.setServicePerformedId(servicePerformedId);
                item.setNew(true);
                Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
                if (fragment != null) {
                    ((ManageAccountingDetailsFragment) fragment).listServicePerformeds.add(item);
                }
            }
            item.setDesc(getText(edtDescription));
            item.setStartTime(startTime);
            item.setEndTime(endTime);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("ServicePerformedId", servicePerformedId);
            cv.put("InvoiceId", invoiceId);
            cv.put("JobId", jobId);
            cv.put("Description", getText(edtDescription));
            cv.put("StartTime", startTime);
            cv.put("EndTime", endTime);
            // Only new rows get IsNew and IsDeleted. Both new and edited rows are marked unsynced,
            // with the current sync time in text and millisecond form.
            if (isAdded) {
                cv.put("IsNew", true);
                cv.put("IsDeleted", false);
            }
            String syncDate = Utility.getCurrentSyncDateTime();
            cv.put("is_sync", false);
            cv.put("sync_date", syncDate);
            cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
            QueryDatabase.getInstance().updateServicePerformedDataToJobAppointment(cv);
        }
        ManageAccountingDetailsFragment.isChanged = true;
        MainFragmentActivity.toast(requireActivity(), "Service performed saved successfully");
        ((MainFragmentActivity) requireActivity()).goBack();
    }

    /**
     * A random id in [0, Integer.MAX_VALUE - 2], drawn again while JobServicePerformed holds it.
     */
    private int generateUniqueId() {
        // Draws from 0 up to Integer.MAX_VALUE - 2 and recurses with a fresh draw while
        // JobServicePerformed already holds the id.
        int id = new Random().nextInt(Integer.MAX_VALUE - 1);
        if (QueryDatabase.getInstance().checkIdExists("JobServicePerformed", "ServicePerformedId", String.valueOf(id))) {
            return generateUniqueId();
        }
        return id;
    }

    private String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    private List<String> getValues() {
        // Description and the two shown time strings, in order, compared as text, not as parsed
        // times.
        return Arrays.asList(getText(edtDescription), getText(edtStartTime), getText(edtEndTime));
    }

    /**
     * False until the form is loaded; then true when any field differs from what it was loaded with.
     */
    public boolean isChanged() {
        return loadedValues != null && !loadedValues.equals(getValues());
    }
}
