/*
 * Loads an appointment's report description and the job's status and next job count into a form,
 * then writes them to the appointment and job rows. setAppointmentId and setJobId must be called
 * before the activity-created step. The values shown after loading are kept so that isChanged can
 * compare the current form against them. The status spinner gets an extra "Select" entry at
 * position 0, which is saved as a null status.
 */
package com.app.scc.fragmanagereport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.model.ClsOtherDetails;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * The appointment's report: description, job status and next job count. Saving queues the
 * report push.
 */
public class ReportFragment extends Fragment {

    private String appointmentId, jobId;
    private EditText edtReportDescription, edtNextJobCount;
    private CustomSpinner spinnerStatus;
    /**
     * A snapshot of the form as first shown. It stays null until onActivityCreated runs.
     */
    private String loadedDescription, loadedNextJobCount;
    private int loadedStatusPos;

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtReportDescription = view.findViewById(R.id.edtReportDescription);
        edtNextJobCount = view.findViewById(R.id.edtNextJobCount);
        spinnerStatus = view.findViewById(R.id.spinnerStatus);
        ArrayList<ClsKeyValue> listStatus = MyEnum.getStatusList();
        // Inserting at index 0 moves every real status one position down. The placeholder has key
        // "0".
        listStatus.add(0, new ClsKeyValue("0", "Select"));
        spinnerStatus.setData(listStatus);
        view.findViewById(R.id.btnSave).setOnClickListener(v -> onClickBtnSave());
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> ((MainFragmentActivity) requireActivity()).goBack());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] report = QueryDatabase.getInstance().getReportFromJobAppointment(appointmentId);
        ClsOtherDetails details = QueryDatabase.getInstance().getOtherDetails(jobId);
        // A missing report or missing details become empty strings, so an untouched form compares
        // as unchanged.
        loadedDescription = report == null ? "" : Utility.filter(report[0]);
        loadedNextJobCount = details == null ? "" : Utility.filter(details.getNextJobCount());
        spinnerStatus.setSelectedKey(details == null ? null : details.getStatusId());
        // The position is read only after the key is set and setDefaultSelection runs, so
        // loadedStatusPos matches what the spinner actually shows.
        spinnerStatus.setDefaultSelection();
        loadedStatusPos = spinnerStatus.getSelectedPos();
        edtReportDescription.setText(loadedDescription);
        edtNextJobCount.setText(loadedNextJobCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Report");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    public boolean isChanged() {
        // Before loading has finished there is nothing to compare against, so nothing counts as
        // changed.
        if (loadedDescription == null || edtReportDescription == null) {
            return false;
        }
        // Text is compared after trimming. For example, loaded "abc" and typed "abc  " count as
        // unchanged, while moving the status from position 0 to 2 counts as a change.
        return !edtReportDescription.getText().toString().trim().equals(loadedDescription)
                || !edtNextJobCount.getText().toString().trim().equals(loadedNextJobCount)
                || spinnerStatus.getSelectedPos() != loadedStatusPos;
    }

    public void onClickBtnSave() {
        String description = edtReportDescription.getText().toString().trim();
        // Only the description is required. The next job count and the status are saved as
        // entered.
        if (description.isEmpty()) {
            MainFragmentActivity.toast(requireActivity(), "Please enter report description");
            return;
        }
        QueryDatabase.getInstance().updateJobReportDescriptionToJobAppointment(appointmentId, description);
        // Position 0 ("Select") saves a null status id rather than the placeholder key "0". The
        // next job count is stored as trimmed text, which may be empty.
        QueryDatabase.getInstance().updateJobStatusAndNextJobCountToJob(jobId,
                spinnerStatus.getSelectedPos() == 0 ? null : spinnerStatus.getSelectedKey(), edtNextJobCount.getText().toString().trim());
        MainFragmentActivity.toast(requireActivity(), "Report saved successfully");
        ((MainFragmentActivity) requireActivity()).goBack();
    }
}
