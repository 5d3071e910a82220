/*
 * Shows a summary screen for one job appointment and sends taps to detail screens for that job.
 * The host sets the appointment, and optionally the search and temporary-display flags, before the
 * view is created. The appointment survives recreation through the instance-state bundle under the
 * key "clsAppointment". onViewCreated binds the rows, click listeners, count badges and arrows.
 * onActivityCreated then fills the labels from QueryDatabase lookups keyed by the appointment's
 * job and customer ids. onClick builds the chosen screen, passes it ids from the appointment and
 * hands it to MainFragmentActivity, except in temporary-display mode, where every tap is ignored.
 */
package com.app.scc.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanagereport.ManageReportDetailsFragment;
import com.app.scc.model.ClsAppointment;
import com.app.scc.model.ClsBillingToOwner;
import com.app.scc.model.ClsCustomer;
import com.app.scc.model.ClsEquipment;
import com.app.scc.model.ClsOtherDetails;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.ui.CustomTypefaceSpan;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

public class ManageJobDetailFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout  relSchApp;
    private RelativeLayout  relParts;
    private RelativeLayout  relJobParts;
    private RelativeLayout  relHistoryLogs;
    private RelativeLayout  relJobPartsOrder;
    private RelativeLayout  relOtherDetails;
    private RelativeLayout  relDocument;
    private RelativeLayout  relBillTo;
    private RelativeLayout  relEquipment;
    private RelativeLayout  relJobSite;
    private RelativeLayout  relTabCreateAppt;
    private RelativeLayout  relTabReport;
    private RelativeLayout  relTabInvoice;
    private TextView    txtJobRefNo;
    /**
     * Appointment the whole screen describes. Every count, lookup and navigation reads its job,
     * customer or appointment id, so it must be non-null by the time onViewCreated runs.
     */
    private ClsAppointment  clsAppointment;
    /**
     * When true, onViewCreated hides the report tab and the divider line next to it.
     */
    private boolean     isFromSearchCall = false;
    /**
     * When true, the screen is read-only: the bottom bar is hidden, every row arrow is made
     * invisible and onClick returns before handling any tap.
     */
    private boolean     isFromTempDisplay = false;

    /**
     * Only takes effect if called before onViewCreated, which is where the flag is read to hide
     * the bottom bar and arrows.
     */
    public void setFromTempDisplay(boolean fromTempDisplay) {
        isFromTempDisplay = fromTempDisplay;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle is present only when the system recreates the fragment. On a first creation the
        // appointment must come from setClsAppointment instead.
        if (savedInstanceState != null) {
            clsAppointment = (ClsAppointment) savedInstanceState.getSerializable("clsAppointment");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore it after recreation; the matching getSerializable
        // cast requires ClsAppointment to be Serializable.
        outState.putSerializable("clsAppointment", clsAppointment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_job_details, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout    linBottom = view.findViewById(R.id.linBottom);
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // valid color string such as "#RRGGBB".
        linBottom.setBackgroundColor(Color.parseColor(PreferenceData.getThemeColor()));
        if(isFromTempDisplay) {
            linBottom.setVisibility(View.GONE);
        }

        relJobSite = view.findViewById(R.id.relJobSite);
        txtJobRefNo = view.findViewById(R.id.txtJobRefNo);
        relBillTo = view.findViewById(R.id.relBillTo);
        relEquipment = view.findViewById(R.id.relEquipment);
        relSchApp = view.findViewById(R.id.relSchApp);
        relParts = view.findViewById(R.id.relParts);
        relOtherDetails = view.findViewById(R.id.relOtherDetails);
        relHistoryLogs = view.findViewById(R.id.relHistoryLogs);
        relJobPartsOrder = view.findViewById(R.id.relJobPartsOrder);
        relJobParts = view.findViewById(R.id.relJobParts);
        relDocument = view.findViewById(R.id.relDocument);
        // Previous-history and add-on rows only need a click listener, so they stay local instead
        // of becoming fields.
        RelativeLayout  relPreviousHistory = view.findViewById(R.id.relPreviousHistory);
        relPreviousHistory.setOnClickListener(this);
        RelativeLayout  relAddOn = view.findViewById(R.id.relAddOn);
        relAddOn.setOnClickListener(this);

        relTabCreateAppt = view.findViewById(R.id.relTabCreateAppt);
        relTabInvoice = view.findViewById(R.id.relTabInvoice);
        relTabReport = view.findViewById(R.id.relTabReport);
        relTabCreateAppt.setOnClickListener(this);
        relTabInvoice.setOnClickListener(this);
        relTabReport.setOnClickListener(this);
        // A screen opened from a search has no report tab, so both the tab and its separator line
        // are removed from the layout.
        if(isFromSearchCall()) {
            View  viewLine = view.findViewById(R.id.viewLine);
            relTabReport.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);

        }

        relDocument.setOnClickListener(this);
        relJobSite.setOnClickListener(this);
        relBillTo.setOnClickListener(this);
        relEquipment.setOnClickListener(this);
        relSchApp.setOnClickListener(this);
        relParts.setOnClickListener(this);
        relOtherDetails.setOnClickListener(this);
        relHistoryLogs.setOnClickListener(this);
        relJobPartsOrder.setOnClickListener(this);
        relJobParts.setOnClickListener(this);

        TextView  txtDocumentCount = view.findViewById(R.id.txtDocumentCount);
        TextView  txtJobPartOrderCount = view.findViewById(R.id.txtJobPartOrderCount);
        TextView  txtJobPartCount = view.findViewById(R.id.txtJobPartCount);
        // Must run after the view lookups above and needs clsAppointment already set, since
        // setCount reads its job id.
        setCount(txtDocumentCount,txtJobPartOrderCount,txtJobPartCount);

        // Every arrow follows the same read-only rule, so each one goes through
        // setArrowVisibility.
        setArrowVisibility(view,R.id.imgArrowCreateAddOn);
        setArrowVisibility(view,R.id.imgArrowPreviousHistory);
        setArrowVisibility(view,R.id.imgArrowCallHistory);
        setArrowVisibility(view,R.id.imgArrowDocument);
        setArrowVisibility(view,R.id.imgArrowJobPart);
        setArrowVisibility(view,R.id.imgArrowJobPartOrder);
        setArrowVisibility(view,R.id.imgArrowScheduleAppointment);
        setArrowVisibility(view,R.id.imgArrowOtherDetails);
        setArrowVisibility(view,R.id.imgArrowEqp);
        setArrowVisibility(view,R.id.imgArrowBillTo);
        setArrowVisibility(view,R.id.imgArrowJobSite);
    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space, so row text does not shift when the
     * screen is read-only.
     */
    private void setArrowVisibility(View view, int imgArrowId) {
        View imgArrow = view.findViewById(imgArrowId);
        imgArrow.setVisibility(isFromTempDisplay ? View.INVISIBLE : View.VISIBLE);
    }

    private void setCount(TextView txtDocumentCount, TextView txtJobPartOrderCount, TextView txtJobPartCount) {
        // Each badge shows a database count wrapped in parentheses; for example, 3 documents give
        // "(3)". If the job id is empty, no query runs and the three text views keep whatever the
        // layout gave them.
        if(Utility.isNotEmpty(clsAppointment.getJobId())) {
            txtDocumentCount.setText("("+QueryDatabase.getInstance().getDocumentDataCount(clsAppointment.getJobId())+")");
            txtJobPartOrderCount.setText("("+QueryDatabase.getInstance().getJobPartsOrderDataCount(clsAppointment.getJobId())+")");
            txtJobPartCount.setText("("+QueryDatabase.getInstance().getJobPartsDataCount(clsAppointment.getJobId())+")");
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(clsAppointment != null) {
            // The reference number is written here, after the view exists, rather than in
            // onViewCreated.
            txtJobRefNo.setText(clsAppointment.getJobRefNo());
        }
        // The customer is looked up by the appointment's customer id. If no record is found, the
        // job-site row keeps its layout text.
        ClsCustomer clsCustomer = QueryDatabase.getInstance().getCustomerDetailsFromCustomerId(clsAppointment.getCustId());
        if(clsCustomer != null) {
            String  jobSite = clsCustomer.getFirstName()+" "+clsCustomer.getLastName();
            TextView  txtJobSite = getView().findViewById(R.id.txtJobSite);
            // The label gets a trailing " - " only when Utility.isNotEmpty accepts the joined
            // name, so that label and value read as one line.
            txtJobSite.setText(Utility.isNotEmpty(jobSite)?"Job Site / Tenant - ":"Job Site / Tenant");
            TextView  txtJobSiteValue = getView().findViewById(R.id.txtJobSiteValue);
            txtJobSiteValue.setText(jobSite);
        }

        // Bill-to data is keyed by the job id rather than the customer id. A null result leaves
        // the bill-to row and billing notes untouched.
        ClsBillingToOwner   clsBillingToOwner = QueryDatabase.getInstance().getBillToOwnerDetailsFromJobId(clsAppointment.getJobId());
        if(clsBillingToOwner != null) {
            String  billTo = clsBillingToOwner.getFirstName() + " " + clsBillingToOwner.getLastName();
            TextView txtBillTo = getView().findViewById(R.id.txtBillTo);
            txtBillTo.setText(Utility.isNotEmpty(billTo) ? "Bill To / Owner - " : "Bill To / Owner");
            TextView txtBillToValue = getView().findViewById(R.id.txtBillToValue);
            // The value is blanked whenever the label above dropped its dash, so the two always
            // agree.
            txtBillToValue.setText(!Utility.isNotEmpty(billTo) ? "" : billTo);

            // Billing notes are shown as the localized label followed by the notes text, with the
            // label in bold and the notes in regular type. For example, with a label of length 14
            // and notes "Gate code", characters 0 to 14 get the bold span and 14 to 23 get the
            // regular span.
            if (Utility.isNotEmpty(clsBillingToOwner.getBillingNotes())) {
                String billingNoteLabel = getString(R.string.billing_note_);
                String billingNotes = billingNoteLabel+clsBillingToOwner.getBillingNotes();
                // Both typefaces are loaded from the app's assets on every call. requireActivity
                // throws if the fragment is detached at this point.
                Typeface boldFont = Typeface.createFromAsset(requireActivity().getAssets(), "ProximaNova_Bold.otf");
                Typeface regularFont = Typeface.createFromAsset(requireActivity().getAssets(), "ProximaNova_Regular.otf");
                SpannableStringBuilder styledNotes = new SpannableStringBuilder(billingNotes);
                // SPAN_EXCLUSIVE_INCLUSIVE makes each span grow with text inserted at its end but
                // not at its start.
                styledNotes.setSpan(new CustomTypefaceSpan("", boldFont), 0, billingNoteLabel.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledNotes.setSpan(new CustomTypefaceSpan("", regularFont), billingNoteLabel.length(), billingNotes.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                TextView  txtBillingNotes = getView().findViewById(R.id.txtBillingNotes);
                txtBillingNotes.setText(styledNotes);
            } else {
                TextView txtBillingNotes = getView().findViewById(R.id.txtBillingNotes);
                // Without notes, the plain label string is shown on its own and unstyled.
                txtBillingNotes.setText(getString(R.string.billing_note));
            }
        }
        // The equipment row is always filled, even when no equipment exists. In that case
        // getEqpBrandTypeValue returns an empty string and the label drops its dash.
        String  strEqp = getEqpBrandTypeValue();
        TextView  txtEqp = getView().findViewById(R.id.txtEqp);
        txtEqp.setText(Utility.isNotEmpty(strEqp)?"Equipment - ":"Equipment");
        TextView txtEqpValue = getView().findViewById(R.id.txtEqpValue);
        txtEqpValue.setText(strEqp);

        // Other details are keyed by the job id. Each of the six label and value pairs below uses
        // the same rule: the label resource ending in "_" is chosen when its value is non-empty,
        // otherwise the plain label is used.
        ClsOtherDetails clsOtherDetails = QueryDatabase.getInstance().getOtherDetails(clsAppointment.getJobId());
        if(clsOtherDetails != null) {
            TextView  txtCustomerComplaint = getView().findViewById(R.id.txtCustomerComplaint);
            txtCustomerComplaint.setText(getString(Utility.isNotEmpty(clsOtherDetails.getCustomerComplaint()) ? R.string.cust_complaint_ : R.string.cust_complaint));
            TextView txtCustomerComplaintValue = getView().findViewById(R.id.txtCustomerComplaintValue);
            txtCustomerComplaintValue.setText(clsOtherDetails.getCustomerComplaint());
            TextView  txtServiceRate = getView().findViewById(R.id.txtServiceRate);
            txtServiceRate.setText(getString(Utility.isNotEmpty(clsOtherDetails.getServiceRate()) ? R.string.service_rate_ : R.string.service_rate));
            TextView txtServiceRateValue = getView().findViewById(R.id.txtServiceRateValue);
            txtServiceRateValue.setText(clsOtherDetails.getServiceRate());
            TextView  txtLimit = getView().findViewById(R.id.txtLimit);
            txtLimit.setText(getString(Utility.isNotEmpty(clsOtherDetails.getDispatchLimit()) ? R.string.limit_dollar_ : R.string.limit_dollar));
            TextView txtLimitValue = getView().findViewById(R.id.txtLimitValue);
            txtLimitValue.setText(clsOtherDetails.getDispatchLimit());
            TextView txtCustNotes = getView().findViewById(R.id.txtCustNotes);
            txtCustNotes.setText(getString(Utility.isNotEmpty(clsOtherDetails.getCustomerNote()) ? R.string.cust_note_ : R.string.cust_note));
            TextView txtCustNotesValue = getView().findViewById(R.id.txtCustNotesValue);
            txtCustNotesValue.setText(clsOtherDetails.getCustomerNote());
            TextView txtAuthHash = getView().findViewById(R.id.txtAuthHash);
            txtAuthHash.setText(getString(Utility.isNotEmpty(clsOtherDetails.getAuthNo()) ? R.string.auth_hash_ : R.string.auth_hash));
            TextView txtAuthHashValue = getView().findViewById(R.id.txtAuthHashValue);
            txtAuthHashValue.setText(clsOtherDetails.getAuthNo());
            TextView txtAuthDollar = getView().findViewById(R.id.txtAuthDollar);
            txtAuthDollar.setText(getString(Utility.isNotEmpty(clsOtherDetails.getAuthAmount()) ? R.string.auth_dollar_ : R.string.auth_dollar));
            TextView txtAuthDollarValue = getView().findViewById(R.id.txtAuthDollarValue);
            txtAuthDollarValue.setText(clsOtherDetails.getAuthAmount());
            // The sticky-notes marker is driven by the job's history log data, not by the
            // other-details record, yet it is only updated when that record exists.
            boolean isContainsStickyNotes = QueryDatabase.getInstance().isContainsStickyNotesFromHistoryLogData(clsAppointment.getJobId());
            View txtStickyNotes = getView().findViewById(R.id.txtStickeyNotes);
            txtStickyNotes.setVisibility(isContainsStickyNotes ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * Returns the equipment list stored for the appointment's job. It is read fresh from the
     * database on each call.
     */
    private ArrayList<ClsEquipment > getEqpDataFromDatabase() {
        return  QueryDatabase.getInstance().getEquipmentData(clsAppointment.getJobId());
    }

    /**
     * Joins each item as "brand applianceType", separated by ", ". For example, two items (Acme,
     * Washer) and (Bolt, Dryer) give "Acme Washer, Bolt Dryer". A null or empty list yields "".
     */
    private String  getEqpBrandTypeValue() {
        ArrayList<ClsEquipment>  arrEquipment = getEqpDataFromDatabase();
        String  eqpValue = "";
        if(arrEquipment != null && arrEquipment.size() > 0) {
            for (ClsEquipment  clsEquipment : arrEquipment) {
                // The separator is added only once eqpValue already holds text, so the first item
                // gets no leading comma.
                if(Utility.isNotEmpty(eqpValue)) {
                    eqpValue+= ", " +clsEquipment.getBrand() +" "+ clsEquipment.getApplianceType();
                } else {
                    eqpValue+= clsEquipment.getBrand() +" "+ clsEquipment.getApplianceType();
                }
            }
        }
        return  eqpValue;
    }
    /**
     * Runs each time the screen returns to the front, so the shared header title and menu state
     * are reset even after a child screen changed them.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity)requireActivity()).setHeaderTitle("Manage Job Detail");
        ((MainFragmentActivity)requireActivity()).setNavMenu(false);

    }

    @Override
    public void onClick(View view) {
        // Read-only mode swallows all taps, including the bottom tabs if they were visible.
        if(isFromTempDisplay) return;
        // Each case creates a new target screen, copies the ids it needs from clsAppointment and
        // passes it to switchFragment with a tag equal to the class name.
        switch (view.getId()) {
            case R.id.relJobSite:
                JobSiteTenantFragment   jobSiteTenantFragment = new JobSiteTenantFragment();
                jobSiteTenantFragment.setCustId(clsAppointment.getCustId());
                jobSiteTenantFragment.setClsAppointment(clsAppointment);
                ((MainFragmentActivity)requireActivity()).switchFragment(jobSiteTenantFragment, "JobSiteTenantFragment",true);
                break;
            case R.id.relBillTo:
                BillToOwnerFragment    billToOwnerFragment = new BillToOwnerFragment();
                billToOwnerFragment.setJobId(clsAppointment.getJobId());
                ((MainFragmentActivity)requireActivity()).switchFragment(billToOwnerFragment, "BillToOwnerFragment",true);
                break;
            case R.id.relEquipment:
                EquipmentFragment   equipmentFragment = new EquipmentFragment();
                equipmentFragment.setJobId(clsAppointment.getJobId());
                ((MainFragmentActivity)requireActivity()).switchFragment(equipmentFragment, "EquipmentFragment",true);
                break;
            case R.id.relDocument:
                DocumentFragment    documentFragment = new DocumentFragment();
                documentFragment.setJobId(clsAppointment.getJobId());
                ((MainFragmentActivity)requireActivity()).switchFragment(documentFragment, "DocumentFragment",true);
                break;
            case R.id.relJobPartsOrder:
                JobPartsOrderFragment   jobPartsOrderFragment = new JobPartsOrderFragment();
                jobPartsOrderFragment.setJobId(clsAppointment.getJobId());
                ((MainFragmentActivity)requireActivity()).switchFragment(jobPartsOrderFragment, "JobPartsOrderFragment",true);
                break;
            case R.id.relJobParts:
                JobPartFragment jobPartFragment = new JobPartFragment();
                jobPartFragment.setJobId(clsAppointment.getJobId());
                ((MainFragmentActivity)requireActivity()).switchFragment(jobPartFragment, "JobPartFragment",true);
                break;
            case R.id.relSchApp:
                ScheduleAppointmentFragment    scheduleAppointmentFragment = new ScheduleAppointmentFragment();
                // Scheduling needs both the appointment id and the job id; most other targets get
                // only the job id.
                scheduleAppointmentFragment.setAppointmentId(clsAppointment.getAppointmentId());
                scheduleAppointmentFragment.setJobId(clsAppointment.getJobId());
                ((MainFragmentActivity)requireActivity()).switchFragment(scheduleAppointmentFragment, "ScheduleAppointmentFragment",true);
                break;
            case R.id.relOtherDetails:
                OtherDetailsFragment    otherDetailsFragment = new OtherDetailsFragment();
                otherDetailsFragment.setJobId(clsAppointment.getJobId());
                ((MainFragmentActivity)requireActivity()).switchFragment(otherDetailsFragment, "OtherDetailsFragment",true);
                break;
            case R.id.relHistoryLogs:
                callHistoryLogs(clsAppointment.getJobId());
                break;
            // Add-on opens as a dialog through showDialog rather than replacing the current
            // screen. It receives job, appointment and customer ids via newInstance.
            case R.id.relAddOn:
                CreateAddOnDialogFragment  createAddOnDialogFragment = CreateAddOnDialogFragment.newInstance(clsAppointment.getJobId(),clsAppointment.getAppointmentId(),clsAppointment.getCustId());
                ((MainFragmentActivity)requireActivity()).showDialog(createAddOnDialogFragment);
                break;
            case R.id.relPreviousHistory:
                callPreviousHistory(clsAppointment.getJobId());
                break;
            // This target receives its job id as an arguments bundle under the key "jobId", unlike
            // the setter-based targets above. A bundle is kept when the system recreates the
            // fragment.
            case R.id.relTabCreateAppt:
                NewAppointmentFragment  newAppointmentFragment = new NewAppointmentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("jobId",clsAppointment.getJobId());
                newAppointmentFragment.setArguments(bundle);
                ((MainFragmentActivity) requireActivity()).switchFragment(newAppointmentFragment, "NewAppointmentFragment", true);
                break;
            // The invoice tab goes directly to invoice management without asking the user to
            // choose.
            case R.id.relTabInvoice:
                callManageInvoice(clsAppointment.getJobId(),clsAppointment.getCustId());
                break;
            case R.id.relTabReport:
                callManageReport(clsAppointment.getJobId(),clsAppointment.getCustId(),clsAppointment.getAppointmentId());
                break;
        }
    }

    /**
     * Builds a two-item choice list: index 0 opens invoice management, and any other index opens
     * receive-payment, both for the current job and customer.
     */
    private void openChoiceDialog() {
         AlertDialog.Builder builder=new AlertDialog.Builder(requireActivity());
         builder.setItems(new CharSequence[]{"Manage Invoice", "Receive Payment"},
                 new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         if (which == 0) {
                             callManageInvoice(clsAppointment.getJobId(),clsAppointment.getCustId());
                         } else {
                             callReceivePayment(clsAppointment.getJobId(),clsAppointment.getCustId());
                         }
                     }
                 });
         builder.create().show();
    }

    /**
     * Passes the job and customer ids to the invoice screen before switching to it.
     */
    private void callManageInvoice(String jobId, String custId) {
        ManageInvoiceFragment   manageInvoiceFragment = new ManageInvoiceFragment();
        manageInvoiceFragment.setJobId(jobId);
        manageInvoiceFragment.setCustId(custId);
        ((MainFragmentActivity)requireActivity()).switchFragment(manageInvoiceFragment, "ManageInvoiceFragment",true);
    }

    /**
     * Same pattern as callManageInvoice, but it opens the payment screen.
     */
    private void callReceivePayment(String jobId, String custId) {
        ManageReceivePaymentFragment   manageReceivePaymentFragment = new ManageReceivePaymentFragment();
        manageReceivePaymentFragment.setJobId(jobId);
        manageReceivePaymentFragment.setCustId(custId);
        ((MainFragmentActivity)requireActivity()).switchFragment(manageReceivePaymentFragment, "ManageReceivePaymentFragment",true);
    }

    /**
     * Besides the passed ids, the report screen gets the job reference number read straight from
     * clsAppointment.
     */
    private void callManageReport(String jobId, String custId,String appointmentId) {
        ManageReportDetailsFragment  manageReportDetailsFragment = new ManageReportDetailsFragment();
        manageReportDetailsFragment.setJobId(jobId);
        manageReportDetailsFragment.setAppointmentId(appointmentId);
        manageReportDetailsFragment.setCustId(custId);
        manageReportDetailsFragment.setJobRefNo(clsAppointment.getJobRefNo());
        ((MainFragmentActivity)requireActivity()).switchFragment(manageReportDetailsFragment, "ManageReportDetailsFragment",true);
    }

    /**
     * Opens the history log list for the given job.
     */
    private void callHistoryLogs(String jobId) {
        HistoryLogsFragment     historyLogsFragment = new HistoryLogsFragment();
        historyLogsFragment.setJobId(jobId);
        ((MainFragmentActivity)requireActivity()).switchFragment(historyLogsFragment, "HistoryLogsFragment",true);
    }

    /**
     * Opens the previous-history list for the given job.
     */
    private void callPreviousHistory(String jobId) {
        PreviousHistoryFragment     previousHistoryFragment = new PreviousHistoryFragment();
        previousHistoryFragment.setJobId(jobId);
        ((MainFragmentActivity)requireActivity()).switchFragment(previousHistoryFragment, "PreviousHistoryFragment",true);
    }

    public ClsAppointment getClsAppointment() {
        return clsAppointment;
    }

    /**
     * Must be called before the fragment's view is created, because onViewCreated and
     * onActivityCreated dereference this value.
     */
    public void setClsAppointment(ClsAppointment clsAppointment) {
        this.clsAppointment = clsAppointment;
    }

    public boolean isFromSearchCall() {
        return isFromSearchCall;
    }

    /**
     * Read in onViewCreated, so it has to be set before the fragment is shown for the report tab
     * to be hidden.
     */
    public void setFromSearchCall(boolean fromSearchCall) {
        isFromSearchCall = fromSearchCall;
    }
}
