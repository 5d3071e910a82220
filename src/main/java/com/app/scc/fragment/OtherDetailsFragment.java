/*
 * Shows the read-only details of one job from the local database, plus a status spinner. The
 * caller supplies the job through setJobId before the fragment is added, because no arguments are
 * used; onSaveInstanceState and onCreate carry jobId across recreation. setData runs from
 * onActivityCreated, after onViewCreated has bound every view, and fills the texts, spinner and
 * in-shop checkbox from getOtherDetails. When a status item is selected, it is written back to
 * that job through onItemSelected.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.model.ClsOtherDetails;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.ui.CustomSpinner;

import java.util.ArrayList;

public class OtherDetailsFragment extends Fragment implements OnItemSelected {

    private TextView txtSpinnerZone, txtSpinnerSource, txtSpinnerOffice, txtSpinnerDept;

    private TextView txtDispatchNo, txtLimit, txtAuth, txtAuthLimit, txtCustomerNotes, txtNextJobCount;

    private TextView txtServiceRate, txtCustomerComplaint;

    private CustomSpinner spinnerStatus;

    private CheckBox checkInShop;

    private String jobId;

    /**
     * Status choices for the spinner. onCreate clears the list before refilling it from
     * MyEnum.getStatusList, so running onCreate again does not add the entries twice.
     */
    private final ArrayList<ClsKeyValue> listStatus = new ArrayList<ClsKeyValue>();

    public OtherDetailsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (listStatus != null) {
            listStatus.clear();
            listStatus.addAll(MyEnum.getStatusList());
        }
        // jobId is kept only in a field, so after the system recreates the fragment it comes back
        // only from this saved state.
        if (savedInstanceState != null) {
            jobId = savedInstanceState.getString("jobId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("jobId", jobId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtSpinnerZone = view.findViewById(R.id.txtSpinnerZone);
        txtSpinnerSource = view.findViewById(R.id.txtSpinnerSource);
        txtSpinnerOffice = view.findViewById(R.id.txtSpinnerOffice);
        txtSpinnerDept = view.findViewById(R.id.txtSpinnerDept);

        txtDispatchNo = view.findViewById(R.id.txtDispatchNo);
        txtLimit = view.findViewById(R.id.txtLimit);
        txtAuth = view.findViewById(R.id.txtAuth);
        txtAuthLimit = view.findViewById(R.id.txtAuthLimit);
        txtCustomerNotes = view.findViewById(R.id.txtCustomerNotes);
        txtNextJobCount = view.findViewById(R.id.txtNextJobCount);
        txtServiceRate = view.findViewById(R.id.txtServiceRate);
        txtCustomerComplaint = view.findViewById(R.id.txtCustomerComplaint);

        spinnerStatus = view.findViewById(R.id.spinnerStatus);
        spinnerStatus.setOnItemSelected(this);
        // The spinner starts disabled, even though its selection listener is registered just
        // above.
        spinnerStatus.setEnabled(false);
        checkInShop = view.findViewById(R.id.checkInShop);

    }

    @Override
    public void onItemSelected(Object item) {
        // A null item, or an item that is not a ClsKeyValue, changes nothing in the database.
        if (item == null) {
            return;
        }

        if (item instanceof ClsKeyValue) {
            ClsKeyValue keyValue = (ClsKeyValue) item;
            // The selected key is stored as the status of the job named by the current jobId, then
            // a success toast is shown.
            QueryDatabase.getInstance().updateJobStatusToJob(getJobId(), keyValue.getKey());
            MainFragmentActivity.toast(requireActivity(), R.string.job_status_update_succ);
        }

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
        ClsOtherDetails details = QueryDatabase.getInstance().getOtherDetails(getJobId());
        // When the database has no details for this job, every view keeps the text from its
        // layout.
        if (details == null) {
            return;
        }

        txtSpinnerZone.setText(details.getZoneName());
        txtSpinnerSource.setText(details.getSourceName());
        txtSpinnerOffice.setText(details.getOfficeName());
        txtSpinnerDept.setText(details.getDeptName());

        txtDispatchNo.setText(details.getDispatchNo());
        txtLimit.setText(details.getDispatchLimit());
        txtAuth.setText(details.getAuthNo());
        txtAuthLimit.setText(details.getAuthAmount());
        txtCustomerNotes.setText(details.getCustomerNote());
        txtNextJobCount.setText(details.getNextJobCount());
        txtServiceRate.setText(details.getServiceRate());
        txtCustomerComplaint.setText(details.getCustomerComplaint());

        // Order matters: the status list is loaded first, then the stored status id is marked as
        // selected, and only then does setSelection show it.
        spinnerStatus.setData(listStatus);
        spinnerStatus.setSelectedKey(details.getStatusId());
        spinnerStatus.setSelection();
        checkInShop.setChecked(details.isInShop());

    }

    public String getJobId() {
        return jobId;
    }

    /**
     * Must be called before the fragment is added, because setData reads jobId in
     * onActivityCreated.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
