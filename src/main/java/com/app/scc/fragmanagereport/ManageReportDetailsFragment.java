/*
 * Shows the report hub for one job appointment and routes each action from it. The host must call
 * the id setters and setJobRefNo before the view is created, because onViewCreated uses those
 * values to load the customer, the bill-to owner and the stored check-in/check-out times from
 * QueryDatabase and to fill the header. Each tap in onClick either pushes another fragment through
 * MainFragmentActivity with the ids passed along, writes a check-in, check-out or no-show to the
 * database, or starts the image flow. That flow runs from openChoiceDialog through
 * RequestPermission and onPermissionGrantedClick to ImageFilePath, and then to onImageSelected,
 * which opens a DocumentDialogFragment.
 */
package com.app.scc.fragmanagereport;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanageaccount.ManageAccountingDetailsFragment;
import com.app.scc.fragment.DocumentDialogFragment;
import com.app.scc.fragment.JobPartFragment;
import com.app.scc.fragment.JobPartsOrderFragment;
import com.app.scc.fragment.StickyNoteDialogFragment;
import com.app.scc.fragment.TechnicalDocumentsFragment;
import com.app.scc.model.ClsBillingToOwner;
import com.app.scc.model.ClsCustomer;
import com.app.scc.ui.permission.OnRequestPermission;
import com.app.scc.ui.permission.RequestPermission;
import com.app.scc.utility.ImageFilePath;
import com.app.scc.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class ManageReportDetailsFragment extends Fragment implements View.OnClickListener, OnRequestPermission {

    private static final String TAG = ManageReportDetailsFragment.class.getSimpleName();
    /**
     * Tappable rows, each registered with this fragment as its click listener; onClick tells them
     * apart by view id.
     */
    private RelativeLayout relEquipments, relTechnicalDocuments, relJobPartsOrder, relJobParts, relReport,
            relChqIn, relMarkAsNoShow, relWaiver, relChqOut, relCreateReceipt, relStickyNote;
    private ImageButton imgCamera;

    /**
     * Labels that show the check-in and check-out text, with the recorded time appended in red
     * when one exists.
     */
    private TextView txtChqIn, txtChqOut;

    /**
     * Supplied only through the setters, not through fragment arguments, so they must be set
     * before the view is created or the lookups in onViewCreated run with null ids.
     */
    private String jobId, appointmentId, custId;
    /**
     * The most recent permission request; each choice in openChoiceDialog replaces it, and
     * onRequestPermissionsResult forwards system results to it.
     */
    private RequestPermission requestPermission;
    /**
     * Request codes handed to RequestPermission and returned in the granted and denied callbacks,
     * where they decide between the camera and the gallery.
     */
    private static final int CAMERA_REQUEST_PERMISSION = 1001;
    private static final int GALLERY_REQUEST_PERMISSION = 1002;
    /**
     * Shown in txtJobRefNo only when non-empty; otherwise that view keeps its layout text.
     */
    private String jobRefNo;

    public ManageReportDetailsFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_manage_report, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        relEquipments = view.findViewById(R.id.relEquipments);
        relTechnicalDocuments = view.findViewById(R.id.relTechnicalDocuments);
        relJobPartsOrder = view.findViewById(R.id.relJobPartsOrder);
        relJobParts = view.findViewById(R.id.relJobParts);
        relReport = view.findViewById(R.id.relReport);
        relChqIn = view.findViewById(R.id.relChqIn);
        relMarkAsNoShow = view.findViewById(R.id.relMarkAsNoShow);
        relWaiver = view.findViewById(R.id.relWaiver);
        relChqOut = view.findViewById(R.id.relChqOut);
        relCreateReceipt = view.findViewById(R.id.relCreateReceipt);
        relStickyNote = view.findViewById(R.id.relStickyNote);

        imgCamera = view.findViewById(R.id.imgCamera);
        txtChqIn = view.findViewById(R.id.txtChqIn);
        txtChqOut = view.findViewById(R.id.txtChqOut);
        TextView txtJobRefNo = view.findViewById(R.id.txtJobRefNo);

        // A null customer leaves the job site labels as the layout defines them; getView() here
        // returns the same view passed to this method.
        ClsCustomer clsCustomer = QueryDatabase.getInstance().getCustomerDetailsFromCustomerId(custId);
        if (clsCustomer != null) {
            String name = clsCustomer.getFirstName() + " " + clsCustomer.getLastName();
            ((TextView) (getView().findViewById(R.id.txtJobSite))).setText(Utility.isNotEmpty(name) ? "Job Site / Tenant - " : "Job Site / Tenant");
            ((TextView) (getView().findViewById(R.id.txtJobSiteValue))).setText(name);
        }

        // The bill-to owner is looked up by jobId, whereas the customer above is looked up by
        // custId.
        ClsBillingToOwner clsBillingToOwner = QueryDatabase.getInstance().getBillToOwnerDetailsFromJobId(jobId);
        if (clsBillingToOwner != null) {
            String name = clsBillingToOwner.getFirstName() + " " + clsBillingToOwner.getLastName();
            ((TextView) (getView().findViewById(R.id.txtBillTo))).setText(Utility.isNotEmpty(name) ? "Bill To / Owner - " : "Bill To / Owner");
            ((TextView) (getView().findViewById(R.id.txtBillToValue))).setText(Utility.isNotEmpty(name) ? name : "");
        }

        if (Utility.isNotEmpty(jobRefNo)) {
            txtJobRefNo.setText(jobRefNo);
        }

        // Index 1 of the returned array holds the stored start time and index 2 the end time;
        // index 0 is not read here.
        String[] times = QueryDatabase.getInstance().getReportFromJobAppointment(appointmentId);
        if (times != null) {
            // Converts from the stored pattern yyyy-MM-dd'T'HH:mm:ss to the display pattern
            // MM/dd/yyyy HH:mm before the value is shown.
            setStartTime(Utility.convertDateToFormat(times[1], "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));
            setEndTime(Utility.convertDateToFormat(times[2], "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));
        }

        relEquipments.setOnClickListener(this);
        relTechnicalDocuments.setOnClickListener(this);
        relJobPartsOrder.setOnClickListener(this);
        relJobParts.setOnClickListener(this);
        relReport.setOnClickListener(this);
        relChqIn.setOnClickListener(this);
        relMarkAsNoShow.setOnClickListener(this);
        relWaiver.setOnClickListener(this);
        relChqOut.setOnClickListener(this);
        relCreateReceipt.setOnClickListener(this);
        relStickyNote.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
    }

    /**
     * Builds the label HTML and parses it with Html.fromHtml so the time appears in parentheses in
     * red, for example "<check-in label> (MM/dd/yyyy HH:mm)"; an empty time falls back to the
     * plain label.
     */
    private void setStartTime(String startTime) {
        // Guards against calls made while the label has not yet been looked up.
        if (txtChqIn != null) {
            if (Utility.isNotEmpty(startTime)) {
                String finalStartTime = getString(R.string.check_in_to_appt) + " <font color=#FF0000>(" + startTime + ")</font>";
                txtChqIn.setText(Html.fromHtml(finalStartTime));
            } else {
                txtChqIn.setText(getString(R.string.check_in_to_appt));
            }
        }
    }

    private void setEndTime(String endTime) {
        // The HTML is built before the emptiness check, so with an empty end time it is discarded
        // and only the plain check-out label is used.
        String finalEndTime = getString(R.string.check_out_of_appt) + " <font color=#FF0000>(" + endTime + ")</font>";
        if (txtChqOut != null) {
            if (Utility.isNotEmpty(endTime)) {
                txtChqOut.setText(Html.fromHtml(finalEndTime));
            } else {
                txtChqOut.setText(getString(R.string.check_out_of_appt));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from a pushed fragment restores this screen's title
        // and hides the navigation menu again.
        super.onResume();

        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Manage Report");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.imgCamera:
                openChoiceDialog();
                break;
            case R.id.relCreateReceipt:
                // A new receipt starts with a null invoice id and type, and the job and customer
                // ids are carried over.
                ManageAccountingDetailsFragment fragment = new ManageAccountingDetailsFragment();
                fragment.setInvoiceId(null);
                fragment.setJobId(jobId);
                fragment.setCustId(custId);
                fragment.setInvoiceType(null);
                // These flags are static on ManageAccountingDetailsFragment and shared by every
                // instance, so they are set before the switch for the new fragment to see them.
                ManageAccountingDetailsFragment.isNewInvoice = true;
                ManageAccountingDetailsFragment.isEnabled = true;
                Utility.log(TAG, "jobId?" + jobId + "& custId?" + custId);
                ((MainFragmentActivity) requireActivity()).switchFragment(fragment, ManageAccountingDetailsFragment.class.getSimpleName(), true);
                break;
            case R.id.relEquipments:
                ReportEquipmentFragment equipmentFragment = new ReportEquipmentFragment();
                equipmentFragment.setJobId(jobId);
                equipmentFragment.setCustId(custId);
                ((MainFragmentActivity) requireActivity()).switchFragment(equipmentFragment, ReportEquipmentFragment.class.getSimpleName(), true);
                break;
            case R.id.relJobParts:
                JobPartFragment jobPartFragment = new JobPartFragment();
                jobPartFragment.setJobId(jobId);
                // The parts screen is opened editable and with invoice totals shown; the
                // parts-order case below uses the same settings.
                jobPartFragment.setShowInvoiceTotal(true);
                jobPartFragment.setEditable(true);
                ((MainFragmentActivity) requireActivity()).switchFragment(jobPartFragment, JobPartFragment.class.getSimpleName(), true);
                break;
            case R.id.relJobPartsOrder:
                JobPartsOrderFragment jobPartsOrderFragment = new JobPartsOrderFragment();
                jobPartsOrderFragment.setJobId(jobId);
                jobPartsOrderFragment.setShowInvoiceTotal(true);
                jobPartsOrderFragment.setEditable(true);
                ((MainFragmentActivity) requireActivity()).switchFragment(jobPartsOrderFragment, JobPartsOrderFragment.class.getSimpleName(), true);
                break;

            case R.id.relReport:
                // The report screen needs both the appointment and the job id.
                ReportFragment reportFragment = new ReportFragment();
                reportFragment.setAppointmentId(appointmentId);
                reportFragment.setJobId(jobId);
                ((MainFragmentActivity) requireActivity()).switchFragment(reportFragment, ReportFragment.class.getSimpleName(), true);
                break;

            case R.id.relChqIn:
                // Takes the current time in the storage pattern, saves it as the appointment's
                // start time, then reformats it for the label; a later tap overwrites the earlier
                // value.
                String startTime = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
                QueryDatabase.getInstance().updateJobReportStartTimeToJobAppointment(appointmentId, startTime);

                setStartTime(Utility.convertDateToFormat(startTime, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));
                MainFragmentActivity.toast(requireActivity(), "Successfully checked In");
                break;

            case R.id.relChqOut:
                // The same as check-in, but writes the appointment's end time and updates the
                // check-out label.
                String endTime = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
                QueryDatabase.getInstance().updateJobReportEndTimeToJobAppointment(appointmentId, endTime);

                setEndTime(Utility.convertDateToFormat(endTime, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));
                MainFragmentActivity.toast(requireActivity(), "Successfully checked Out");
                break;

            case R.id.relWaiver:
                WaiverFragment waiverFragment = new WaiverFragment();
                // The waiver screen receives jobId through its arguments Bundle under the key
                // "jobId", unlike the other targets, which use setters.
                Bundle args = new Bundle();
                args.putString("jobId", jobId);
                waiverFragment.setArguments(args);
                ((MainFragmentActivity) requireActivity()).switchFragment(waiverFragment, WaiverFragment.class.getSimpleName(), true);
                break;

            case R.id.relTechnicalDocuments:
                TechnicalDocumentsFragment technicalDocumentsFragment = new TechnicalDocumentsFragment();
                technicalDocumentsFragment.setJobId(jobId);
                technicalDocumentsFragment.setCustId(custId);
                ((MainFragmentActivity) requireActivity()).switchFragment(technicalDocumentsFragment, "TechnicalDocLinkFragment", true);
                break;

            case R.id.relMarkAsNoShow:
                // Asks for confirmation first; only the Continue button writes anything, and
                // Cancel just dismisses the dialog.
                new AlertDialog.Builder(requireContext()).setTitle("Mark as no show")
                        .setMessage("Are you sure you want to mark this job as no-show?")
                        .setPositiveButton("Continue", (dialogInterface, i) -> {
                            // A no-show records the current time as the end time, together with
                            // the default no-show description and the status value "20", in one
                            // update.
                            String completeTime = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
                            String reportDesc = getString(R.string.mark_as_no_show_default_description);

                            QueryDatabase.getInstance().updateJobReportEndTimeReportDescAndStatusToJobAppointment(getAppointmentId(), completeTime, reportDesc, "20");

                            // Refreshes the check-out label, because the no-show has just set the
                            // end time.
                            setEndTime(Utility.convertDateToFormat(completeTime, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));

                            // After the appointment, the job row's own status is also updated,
                            // with a null next-job count.
                            QueryDatabase.getInstance().updateJobStatusAndNextJobCountToJob(getJobId(), Utility.filter("1"), null);

                            MainFragmentActivity.toast(requireActivity(), getString(R.string.appointment_marked_as_no_show_saved_successfully));
                        })
                        .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
                break;

            case R.id.relStickyNote:
                // The sticky note dialog gets all three ids and is shown through the activity, not
                // by switching fragments.
                StickyNoteDialogFragment stickyNoteDialogFragment = StickyNoteDialogFragment.newInstance(jobId, appointmentId, custId);
                ((MainFragmentActivity) requireActivity()).showDialog(stickyNoteDialogFragment);
                break;
        }
    }

    /**
     * Used by the no-show confirmation handler to read the current job id when the button is
     * pressed.
     */
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    /**
     * Item 0 is Camera and any other index is Gallery; both only request a permission here, and
     * the actual capture or pick starts in onPermissionGrantedClick.
     */
    private void openChoiceDialog() {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        dialogBuilder.setTitle("Choose action");
        dialogBuilder.setItems(new String[]{
                "Camera", "Gallery"
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    List<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CAMERA);
                    // The request code travels with the request and comes back in the callback,
                    // which decides what runs next.
                    requestPermission = new RequestPermission(requireActivity(), ManageReportDetailsFragment.this, permissions, CAMERA_REQUEST_PERMISSION);
                    requestPermission.requestPermission();
                } else {
                    List<String> permissions = new ArrayList<>();
                    // The gallery path asks for READ_EXTERNAL_STORAGE only.
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermission = new RequestPermission(requireActivity(), ManageReportDetailsFragment.this, permissions, GALLERY_REQUEST_PERMISSION);
                    requestPermission.requestPermission();
                }
            }
        });
        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void choosePictureFromGallery() {
        // Both pickers pass the chosen file path to onImageSelected, so the camera and the gallery
        // end in the same dialog.
        ImageFilePath.choosePicture(requireActivity(), new ImageFilePath.OnImageChosen() {
            @Override
            public void onImageChosen(String path) {
                onImageSelected(path);
            }
        });
    }

    private void takePictureFromCamera() {
        ImageFilePath.takePicture(requireActivity(), new ImageFilePath.OnImageChosen() {
            @Override
            public void onImageChosen(String path) {
                onImageSelected(path);
            }
        });
    }

    /**
     * A null path opens no dialog; otherwise the image is handed, with jobId, to a document dialog
     * shown by the activity.
     */
    public void onImageSelected(String imagePath) {
        if (imagePath != null) {
            DocumentDialogFragment dialog = DocumentDialogFragment.newInstance(jobId, imagePath);
            ((MainFragmentActivity) requireActivity()).showDialog(dialog);
        }
    }

    @Override
    public void onPermissionGrantedClick(int permissionRequestCode) {
        // Codes other than the two defined here are ignored.
        switch (permissionRequestCode) {
            case CAMERA_REQUEST_PERMISSION:
                takePictureFromCamera();
                break;
            case GALLERY_REQUEST_PERMISSION:
                choosePictureFromGallery();
                break;
        }
    }

    @Override
    public void onPermissionDeniedClick(int permissionRequestCode) {
        switch (permissionRequestCode) {
            case CAMERA_REQUEST_PERMISSION:
                // A denial only shows a toast, with a message chosen by which permission was
                // refused.
                Utility.toast(requireActivity(), getResources().getString(R.string.permission_denied_camera));
                break;
            case GALLERY_REQUEST_PERMISSION:
                Utility.toast(requireActivity(), getResources().getString(R.string.permission_denied_gallery));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarded only when a request was made from this instance; before the first choice in
        // openChoiceDialog the field is null and the result is dropped.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestPermission != null) {
            requestPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Must be called before the view is created, because onViewCreated is the only place the
     * reference number is displayed.
     */
    public void setJobRefNo(String jobRefNo) {
        this.jobRefNo = jobRefNo;
    }
}
