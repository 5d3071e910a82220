/*
 * Dialog that takes an email address and sends either an appointment schedule or an invoice to it.
 * The newInstance arguments set the mail type, the caller kind (fromWhere), the job, invoice and
 * customer ids and an optional signature file. When the view is built, the customer and
 * bill-to-owner emails from the local database prefill the field or offer a radio choice between
 * them. Save validates the address, then branches on fromWhere: appointments go through
 * NetworkTask.execute, while invoices are queued in a local send-email table, sent at once from a
 * worker thread, or both. Server responses pass through doBackGround for parsing and then
 * onTaskComplete on the UI thread, which shows the message, handles token expiry by switching to
 * login, and closes the dialog on success.
 */
package com.app.scc.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanageaccount.ManageAccountingDetailsFragment;
import com.app.scc.jsonparser.ParserEmailJob;
import com.app.scc.model.ClsBillingToOwner;
import com.app.scc.model.ClsCustomer;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class EmailJobDialogFragment extends DialogFragment implements View.OnClickListener, AsyncTaskCompleteListener {
    private static final String TAG = "EmailJobDialogFragment";
    private EditText edtEmail;
    private Button btnSave;
    private Button btnCancel;
    private Activity activity;
    /**
     * Used only for appointment mail; values 1, 2 and 3 map to REQ_JOB, REQ_JOB_WITH_HISTORY and
     * REQ_JOB_WITH_PART.
     */
    private int mailType = 0;
    /**
     * Holds one of the FROM_ constants; the Save switch has no default, so any other value,
     * including 0 when the argument is absent, sends nothing.
     */
    private int fromWhere = 0;
    private String jobId, invoiceId, customerId, signaturePath;
    /**
     * Stays true unless both a customer and a bill-to-owner email were found; it is passed into
     * every invoice email parameter list.
     */
    private boolean IsDefaultEmailBlank = true;
    private LinearLayout llEmailBox;
    private RelativeLayout relStrip;
    private RadioGroup radioGroupEmails;

    /**
     * These codes travel as strings with each request and return through getRequestCode, where
     * they choose the parser and the reaction.
     */
    private static final int REQ_JOB = 1;
    private static final int REQ_JOB_WITH_HISTORY = 2;
    private static final int REQ_JOB_WITH_PART = 3;
    private static final int REQ_INVOICE = 4;

    public EmailJobDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Tells Save, Cancel and onTaskComplete which caller opened the dialog and so how to send and
     * how to close.
     */
    public static final int FROM_APPOINTMENT = 1;
    public static final int FROM_INVOICE = 2;
    public static final int FROM_INVOICE_DETAIL = 3;
    public static final int FROM_SIGNATURE = 4;

    /**
     * Appointment variant: sets no job, invoice or customer id, so no email is prefilled.
     */
    public static EmailJobDialogFragment newInstance(int mailType, int fromWhere) {
        EmailJobDialogFragment fragment = new EmailJobDialogFragment();
        Bundle args = new Bundle();
        args.putInt("mailType", mailType);
        args.putInt("fromWhere", fromWhere);
        fragment.setArguments(args);
        return fragment;
    }

    public static EmailJobDialogFragment newInstance(int fromWhere, String invoiceId, String jobId, String cusId) {
        EmailJobDialogFragment fragment = new EmailJobDialogFragment();
        Bundle args = new Bundle();
        args.putInt("fromWhere", fromWhere);
        args.putString("jobId", jobId);
        args.putString("invoiceId", invoiceId);
        // customerId is stored only when it is non-empty, so onCreate's containsKey check leaves
        // the field null otherwise.
        if (Utility.isNotEmpty(cusId)) {
            args.putString("customerId", cusId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static EmailJobDialogFragment newInstance(int fromWhere, String invoiceId, String jobId, String cusId, String signaturePath) {
        EmailJobDialogFragment fragment = new EmailJobDialogFragment();
        Bundle args = new Bundle();
        args.putInt("fromWhere", fromWhere);
        args.putString("jobId", jobId);
        args.putString("invoiceId", invoiceId);
        if (Utility.isNotEmpty(cusId)) {
            args.putString("customerId", cusId);
        }
        // With a signaturePath, callEmailInvoice attaches that file to the multipart request.
        if (Utility.isNotEmpty(signaturePath)) {
            args.putString("signaturePath", signaturePath);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the worker thread in callEmailInvoice and onTaskComplete use
        // this activity directly.
        activity = requireActivity();
        if (getArguments() != null) {
            mailType = getArguments().getInt("mailType");
            fromWhere = getArguments().getInt("fromWhere");
            jobId = getArguments().getString("jobId");
            invoiceId = getArguments().getString("invoiceId");
            if (getArguments().containsKey("customerId")) {
                customerId = getArguments().getString("customerId");
            }
            if (getArguments().containsKey("signaturePath")) {
                signaturePath = getArguments().getString("signaturePath");
            }
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_email_job, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtEmail = view.findViewById(R.id.edtEmail);
        btnSave = view.findViewById(R.id.btnSave);
        btnCancel = view.findViewById(R.id.btnCancel);
        relStrip = view.findViewById(R.id.relStrip);
        radioGroupEmails = view.findViewById(R.id.radioGroupEmails);
        llEmailBox = view.findViewById(R.id.llEmailBox);

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // If both emails are non-empty and equal, the field is filled and the email box shows. If
        // they differ, for example "a@x" and "b@x", the box is hidden and the radio group shows
        // both, and checking one copies its text into edtEmail. If either is empty, nothing is
        // prefilled and the layout's default visibility stays.
        String strCustomerEmail = "", strBillToOwnerEmail = "";
        if (Utility.isNotEmpty(customerId)) {
            ClsCustomer objCustomer = QueryDatabase.getInstance().getCustomerDetailsFromCustomerId(customerId);
            if (objCustomer != null) {
                strCustomerEmail = objCustomer.getEmail();
            }
        }
        if (Utility.isNotEmpty(jobId)) {
            ClsBillingToOwner objBTO = QueryDatabase.getInstance().getBillToOwnerDetailsFromJobId(jobId);
            if (objBTO != null) {
                strBillToOwnerEmail = objBTO.getEmail();
            }
        }
        if (!strCustomerEmail.isEmpty() && !strBillToOwnerEmail.isEmpty()) {
            boolean isEqualsCustomerAndBillingEmail = strCustomerEmail.equals(strBillToOwnerEmail);

            if (!isEqualsCustomerAndBillingEmail) {
                RadioButton rbCustomer = radioGroupEmails.findViewById(R.id.radioBtnCustEmail);
                RadioButton rbBilling = radioGroupEmails.findViewById(R.id.radioBtnBillEmail);

                rbCustomer.setText(strCustomerEmail);
                rbBilling.setText(strBillToOwnerEmail);

                radioGroupEmails.setOnCheckedChangeListener((group, checkedId) -> {
                    RadioButton radioButton = group.findViewById(checkedId);
                    String selectedText = radioButton.getText().toString();
                    edtEmail.setText(selectedText);
                });
            } else {
                edtEmail.setText(strCustomerEmail);
            }

            llEmailBox.setVisibility(isEqualsCustomerAndBillingEmail ? View.VISIBLE : View.GONE);
            radioGroupEmails.setVisibility(!isEqualsCustomerAndBillingEmail ? View.VISIBLE : View.GONE);

            IsDefaultEmailBlank = false;
        }

        Utility.log("tag", "Email blank : " + edtEmail.getText().toString() + " " + IsDefaultEmailBlank);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the dialog window background transparent so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTheme();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // The trimmed text is validated here and read again for each call below, so every
                // call receives the same trimmed address.
                if (Utility.isValidEmail(edtEmail.getText().toString().trim())) {
                    Utility.hideKeyboard(v);
                    switch (fromWhere) {
                        case FROM_APPOINTMENT:
                            // Produces today's date as yyyy-MM-dd followed by a fixed "T00:00:00"
                            // time.
                            String date = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd") + "T00:00:00";
                            callEmailAppointment(mailType, edtEmail.getText().toString().trim(), date);
                            break;
                        // FROM_SIGNATURE and FROM_INVOICE_DETAIL both queue the email locally and
                        // send it at once. FROM_INVOICE sends directly only when isInvoiceSync
                        // reports the invoice as synced, and otherwise only queues it.
                        case FROM_SIGNATURE:
                            Utility.log("tag", "New Invoice fromWhere == " + fromWhere);
                            insertEmailDataToDatabase(invoiceId, edtEmail.getText().toString().trim(), jobId);
                            callEmailInvoice(invoiceId, edtEmail.getText().toString().trim(), jobId);
                            break;
                        case FROM_INVOICE:
                        case FROM_INVOICE_DETAIL:
                            Utility.log("tag", "New Invoice fromWhere == " + fromWhere);
                            if (fromWhere == FROM_INVOICE_DETAIL) {
                                insertEmailDataToDatabase(invoiceId, edtEmail.getText().toString().trim(), jobId);
                                callEmailInvoice(invoiceId, edtEmail.getText().toString().trim(), jobId);
                            } else {
                                if (QueryDatabase.getInstance().isInvoiceSync(jobId, invoiceId)) {
                                    callEmailInvoice(invoiceId, edtEmail.getText().toString().trim(), jobId);
                                } else {
                                    insertEmailDataToDatabase(invoiceId, edtEmail.getText().toString().trim(), jobId);
                                }
                            }
                            break;
                    }
                } else {
                    MainFragmentActivity.toast(requireActivity(), "Please enter valid email address");
                }
                break;
            case R.id.btnCancel:
                // From invoice detail, the dialog closes and notifies the fragment tagged
                // ManageAccountingDetailsFragment; if no fragment has that tag, the dialog stays
                // open.
                if (fromWhere == FROM_INVOICE_DETAIL) {
                    Fragment frgManageAcc = requireActivity().getSupportFragmentManager().findFragmentByTag("ManageAccountingDetailsFragment");
                    if (frgManageAcc != null) {
                        dismiss();
                        ((ManageAccountingDetailsFragment) frgManageAcc).setIsFromSaveAndEmail();
                    }
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Builds a row for the send-email table. Its Request column holds the same invoice parameters
     * as the direct send (without a signature) as a JSON array string. Then it opens the database,
     * inserts the row, closes the database, reports success and closes the dialog the same way
     * Cancel does.
     */
    private void insertEmailDataToDatabase(String invoiceId, String email, String jobId){


        ContentValues cv = new ContentValues();

        cv.put("CompanyId", PreferenceData.getCompanyId());
        cv.put("UserId", PreferenceData.getUserId());
        cv.put("InvoiceId", invoiceId);
        // At every call site the email argument is this same trimmed text, so this column matches
        // the address inside Request.
        cv.put("Email", edtEmail.getText().toString().trim());
        cv.put("JobId", jobId);

        cv.put("Request", Utility.convertArrayListToJsonArry(new NetworkParam().getInvoiceEmailParam(
                PreferenceData.getUserId(),
                PreferenceData.getCompanyId(),
                invoiceId,
                email,
                jobId,
                IsDefaultEmailBlank
        )).toString());
        cv.put("is_sync", true);

        // sync_date and sync_date_millis come from one timestamp, so the two columns always agree.
        String syncDate = Utility.getCurrentSyncDateTime();
        cv.put("sync_date", syncDate);
        cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));

        QueryDatabase.getInstance().openDb();
        QueryDatabase.getInstance().insertToSendEmailTable(cv);
        QueryDatabase.getInstance().closeDb();
        MainFragmentActivity.toast(requireActivity(), getString(R.string.email_sent_successfully));
        if (fromWhere == FROM_INVOICE_DETAIL) {
            Fragment frgManageAcc = requireActivity().getSupportFragmentManager().findFragmentByTag("ManageAccountingDetailsFragment");
            if (frgManageAcc != null) {
                dismiss();
                ((ManageAccountingDetailsFragment) frgManageAcc).setIsFromSaveAndEmail();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Paints the header strip with the stored theme colour; a string Color.parseColor cannot read
     * makes it throw IllegalArgumentException.
     */
    private void setTheme() {
        String color = PreferenceData.getThemeColor();
        relStrip.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Sends the appointment email through NetworkTask.execute. The request code is chosen from
     * mailType: for example, 2 gives REQ_JOB_WITH_HISTORY, sent as "2". A mailType outside 1 to 3
     * leaves reqType at 0, which neither doBackGround nor onTaskComplete matches, so that response
     * is not parsed and only the progress dialog is dismissed.
     */
    public void callEmailAppointment(int mailType, String email, String date) {
        NetworkTask networkTask = new NetworkTask(requireActivity());
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        networkTask.setListParams(new NetworkParam().getAppointmentEmailParam(
                PreferenceData.getUserId(),
                PreferenceData.getCompanyId(),
                date,
                email, String.valueOf(mailType)
        ));
        int reqType = 0;
        if (mailType == 1) {
            reqType = REQ_JOB;
        } else if (mailType == 2) {
            reqType = REQ_JOB_WITH_HISTORY;
        } else if (mailType == 3) {
            reqType = REQ_JOB_WITH_PART;
        }
        networkTask.execute("https://portal.service-portal.example/SCC.WebAPINew/PointOfService/send-schedule-appointment-to-technician", String.valueOf(reqType), true);
    }

    private void callEmailInvoice(String invoiceId, String email, String jobId) {
        // Sends the invoice email as a multipart request on a new thread; the result reaches
        // onTaskComplete on the UI thread, through the activity kept in onCreate.
        Thread emailTask = new Thread(() -> {
            NetworkTask task = new NetworkTask(activity);
            ArrayList<ClsKeyValue> arrFiles = new ArrayList<>();
            task.setIsMultipart(true);
            // With a signature path, the parameters always include its absolute path, but the file
            // is added to the upload list only if it exists on disk. Without a path, no file list
            // is set.
            if (signaturePath != null) {
                File customerSignatureFile = new File(signaturePath);
                if (customerSignatureFile.exists()) {
                    arrFiles.add(new ClsKeyValue("UploadedFile", customerSignatureFile));
                }
                task.setListFiles(arrFiles);

                task.setListParams(new NetworkParam().getInvoiceEmailParam(
                        PreferenceData.getUserId(),
                        PreferenceData.getCompanyId(),
                        invoiceId,
                        email,
                        jobId,
                        IsDefaultEmailBlank, customerSignatureFile.getAbsolutePath()
                ));
            } else {
                task.setListParams(new NetworkParam().getInvoiceEmailParam(
                        PreferenceData.getUserId(),
                        PreferenceData.getCompanyId(),
                        invoiceId,
                        email,
                        jobId,
                        IsDefaultEmailBlank
                ));
            }
            // callWithParameter returns the response on this worker thread, so doBackGround parses
            // it here before onTaskComplete is posted to the UI thread.
            ClsNetworkResponse result = doBackGround(task.callWithParameter("https://portal.service-portal.example/SCC.WebAPINew/PointOfService/send-Invoice-to-technician", String.valueOf(REQ_INVOICE)));
            activity.runOnUiThread(() -> onTaskComplete(result));
        });
        emailTask.start();
    }

    /**
     * Parses only successful responses that have a result string; all four request codes use
     * ParserEmailJob, and any other response is returned unchanged.
     */
    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse clsNetworkResponse) {
        ClsNetworkResponse networkResponse = clsNetworkResponse;
        if (networkResponse.isSuccess()) {
            if (networkResponse.getResult_String() != null) {
                if (networkResponse.getRequestCode() == REQ_JOB ||
                        networkResponse.getRequestCode() == REQ_JOB_WITH_HISTORY ||
                        networkResponse.getRequestCode() == REQ_JOB_WITH_PART) {

                    networkResponse = new ParserEmailJob(networkResponse).parse();
                } else if (networkResponse.getRequestCode() == REQ_INVOICE) {

                    networkResponse = new ParserEmailJob(networkResponse).parse();

                }
            }
        }

        return networkResponse;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse clsNetworkResponse) {
        // An expired token closes the progress dialog and this dialog and sends the user to login,
        // whatever the request was.
        if (clsNetworkResponse.isTokenExpired()) {
            ProgressDialogUtility.dismiss();
            MainFragmentActivity.toast(activity, "Session expired! Please login again...");
            dismiss();
            ((MainFragmentActivity) activity).switchToLogin();
        } else {
            // Dismiss the progress dialog
            ProgressDialogUtility.dismiss();
            // Appointment results close the dialog only on success; on failure the message is
            // shown and the dialog stays open so the address can be changed and sent again.
            if (clsNetworkResponse.getRequestCode() == REQ_JOB || clsNetworkResponse.getRequestCode() == REQ_JOB_WITH_HISTORY || clsNetworkResponse.getRequestCode() == REQ_JOB_WITH_PART) {
                if (clsNetworkResponse.isSuccess()) {
                    MainFragmentActivity.toast(requireActivity(), clsNetworkResponse.getDispMessage());
                    dismiss();
                } else {
                    MainFragmentActivity.toast(requireActivity(), clsNetworkResponse.getDispMessage());
                }
            } else if (clsNetworkResponse.getRequestCode() == REQ_INVOICE) {
                // A successful invoice send closes the dialog the same way Cancel does; a failure
                // shows the server message and leaves the dialog open.
                if (clsNetworkResponse.isSuccess()) {
                    MainFragmentActivity.toast(activity, clsNetworkResponse.getDispMessage());
                    if (fromWhere == FROM_INVOICE_DETAIL) {
                        Fragment frgManageAcc = ((MainFragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("ManageAccountingDetailsFragment");
                        if (frgManageAcc != null) {
                            dismiss();
                            ((ManageAccountingDetailsFragment) frgManageAcc).setIsFromSaveAndEmail();
                        }
                    } else {
                        dismiss();
                    }
                } else {
                    MainFragmentActivity.toast(activity, clsNetworkResponse.getDispMessage());
                }
            }
        }
    }
}
