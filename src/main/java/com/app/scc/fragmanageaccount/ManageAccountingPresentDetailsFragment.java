/*
 * Shows a read-only money summary of one invoice and opens the signing screen from it. The caller
 * fills the ids, amounts and the isShowFund flag through setters, and onCreate restores them when
 * the system recreates the fragment. onViewCreated then reads them together with three things
 * QueryDatabase returns for invoiceId: the invoice record, the service-performed rows and the
 * job-part rows. When isShowFund is false every amount field shows "0.00", while the type label
 * and both lists still load. Cancel goes back through the activity, and Sign hands invoiceId,
 * jobId and custId to a new SignatureFragment.
 */
package com.app.scc.fragmanageaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.JobPartPresentAdapter;
import com.app.scc.adapter.ServicePerformedPresentAdapter;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.model.ClsAccountJobParts;
import com.app.scc.model.ClsMngAccInvoiceDetails;
import com.app.scc.model.ClsServicePerformed;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.utility.Utility;

import java.util.ArrayList;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 */
public class ManageAccountingPresentDetailsFragment extends Fragment implements View.OnClickListener, DatabaseTables {

    /**
     * Bound in onViewCreated; each amount view gets either a value from the fields below or the
     * literal "0.00".
     */
    private TextView txtLabour, txtType, txtDue, txtInvoice,
            txtPartTotal, txtTax, txtCustomerUnApplyFund;
    private RecyclerView rvServicePerformed, rvParts;
    private RelativeLayout relWarranty;
    private View viewWarranty;
    /**
     * Set through the setters before the fragment is shown; dueAmount is kept as text and
     * displayed exactly as given.
     */
    private String invoiceId, jobId, custId, invoiceType, dueAmount;
    /**
     * Shown through String.valueOf, so 12.5 appears as "12.5" rather than "12.50"; unApplyFunds
     * may be replaced by zero in onViewCreated.
     */
    private double invoiceAmount, partsTotalAmount, unApplyFunds;
    /**
     * Built once per fragment instance, so a recreated view reuses the rows already loaded instead
     * of querying again.
     */
    private ServicePerformedPresentAdapter servicePerformedAdapter;
    private JobPartPresentAdapter jobPartPresentAdapter;
    /**
     * When false, every amount view shows "0.00" and the labour parts are not parsed.
     */
    private boolean isShowFund;

    /**
     * The values are stored in fields through the setters below, not in the argument bundle; the
     * bundle passed to setArguments carries none of them. onSaveInstanceState keeps them for a
     * fragment the system recreates.
     */
    public static ManageAccountingPresentDetailsFragment newInstance(String invoiceId, String jobId, String custId, String invoiceType,
                                                                     String dueAmount,
                                                                     double invoiceAmount, double partsTotalAmount,
                                                                     double unApplyFunds,
                                                                     boolean isShowFund) {

        Bundle args = new Bundle();

        ManageAccountingPresentDetailsFragment fragment = new ManageAccountingPresentDetailsFragment();
        fragment.setInvoiceId(invoiceId);
        fragment.setJobId(jobId);
        fragment.setCustId(custId);
        fragment.setInvoiceType(invoiceType);
        fragment.setDueAmount(dueAmount);
        fragment.setInvoiceAmount(invoiceAmount);
        fragment.setPartsTotalAmount(partsTotalAmount);
        fragment.setUnApplyFunds(unApplyFunds);
        fragment.setIsShowFund(isShowFund);

        fragment.setArguments(args);
        return fragment;
    }

    public ManageAccountingPresentDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a state bundle; a new one keeps the values its setters
        // stored.
        if (savedInstanceState != null) {
            invoiceId = savedInstanceState.getString("invoiceId");
            jobId = savedInstanceState.getString("jobId");
            custId = savedInstanceState.getString("custId");
            invoiceType = savedInstanceState.getString("invoiceType");
            dueAmount = savedInstanceState.getString("dueAmount");
            invoiceAmount = savedInstanceState.getDouble("invoiceAmount");
            partsTotalAmount = savedInstanceState.getDouble("partsTotalAmount");
            unApplyFunds = savedInstanceState.getDouble("unApplyFunds");
            isShowFund = savedInstanceState.getBoolean("isShowFund");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here must match the ones onCreate reads back.
        outState.putString("invoiceId", invoiceId);
        outState.putString("jobId", jobId);
        outState.putString("custId", custId);
        outState.putString("invoiceType", invoiceType);
        outState.putString("dueAmount", dueAmount);
        outState.putDouble("invoiceAmount", invoiceAmount);
        outState.putDouble("partsTotalAmount", partsTotalAmount);
        outState.putDouble("unApplyFunds", unApplyFunds);
        outState.putBoolean("isShowFund", isShowFund);
    }

    /**
     * Creates the adapter on first use from the invoice's service rows. The new RecyclerView still
     * gets a fresh layout manager each time, because a layout manager cannot be attached to two
     * RecyclerViews.
     */
    private void setServicePerformAdapter() {
        if (servicePerformedAdapter == null) {
            servicePerformedAdapter = new ServicePerformedPresentAdapter(requireActivity(), getDataFromDatabase());
        }
        rvServicePerformed.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvServicePerformed.setAdapter(servicePerformedAdapter);
    }

    /**
     * Same pattern as setServicePerformAdapter, applied to the invoice's job parts.
     */
    private void setPartsAdapter() {
        if (jobPartPresentAdapter == null) {
            jobPartPresentAdapter = new JobPartPresentAdapter(requireActivity(), getPartsDataFromDatabase());
        }
        rvParts.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvParts.setAdapter(jobPartPresentAdapter);
    }

    /**
     * Both loaders filter by invoiceId, so it must be set before the view is created.
     */
    private ArrayList<ClsServicePerformed> getDataFromDatabase() {
        return QueryDatabase.getInstance().getServicePerformedList(invoiceId);
    }

    private ArrayList<ClsAccountJobParts> getPartsDataFromDatabase() {
        return QueryDatabase.getInstance().getAccountJobPartsData(invoiceId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_accounting_present, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        relWarranty = view.findViewById(R.id.relWarranty);
        viewWarranty = view.findViewById(R.id.viewWarranty);
        rvServicePerformed = view.findViewById(R.id.rvServicePerformed);
        rvParts = view.findViewById(R.id.rvParts);
        // Needs relWarranty and viewWarranty found first, since it changes their visibility.
        setBottomWarrantyViewVisibility();

        txtType = view.findViewById(R.id.txtType);
        txtPartTotal = view.findViewById(R.id.txtPartTotal);
        txtInvoice = view.findViewById(R.id.txtInvoice);
        txtDue = view.findViewById(R.id.txtDue);
        txtTax = view.findViewById(R.id.txtTax);
        txtLabour = view.findViewById(R.id.txtLabour);
        txtCustomerUnApplyFund = view.findViewById(R.id.txtCustomerUnApplyFund);

        // May be null; every later use of it is guarded, and the amounts then stay at zero.
        ClsMngAccInvoiceDetails mngAccInvoiceDetails = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice(invoiceId);

        // Each part starts at zero, so a missing record or a value that fails to parse adds
        // nothing. For example, shipping "10", labour "25.5", other "" and service call "40" give
        // 10 + 25.5 + 0 + 40 = 75.5.
        Double shippingAmount = 0.0, labourRate = 0.0, otherAmount = 0.0, serviceCall = 0.0;
        if (isShowFund) {
            try {
                if (mngAccInvoiceDetails != null) {
                    // A null shipping value is also caught here and leaves the amount at zero.
                    shippingAmount = Double.parseDouble(mngAccInvoiceDetails.getShippingAmount());
                }
            } catch (NumberFormatException | NullPointerException ignored) {
            }

            try {
                if (mngAccInvoiceDetails != null) {
                    labourRate = Double.parseDouble(mngAccInvoiceDetails.getLaborRate());
                }
            } catch (NumberFormatException ignored) {
            }

            try {
                if (mngAccInvoiceDetails != null) {
                    otherAmount = Double.parseDouble(mngAccInvoiceDetails.getOtherAmount());
                }
            } catch (NumberFormatException ignored) {
            }
            try {
                if (mngAccInvoiceDetails != null) {
                    serviceCall = Double.parseDouble(mngAccInvoiceDetails.getServiceCallRate());
                }
            } catch (NumberFormatException ignored) {
            }
        }

        // Unless the record allows funds or its own type is "1" or "3", the unapplied funds passed
        // in are replaced by zero. This checks the record's type, not the invoiceType field.
        if (mngAccInvoiceDetails != null) {
            if (!mngAccInvoiceDetails.isShowFund())
                if (!mngAccInvoiceDetails.getType().equalsIgnoreCase("1") && !mngAccInvoiceDetails.getType().equalsIgnoreCase("3")) {
                    unApplyFunds = 0d;
                }
        }
        // Loaded after the amounts are parsed but before the labels are filled; both lists show
        // whatever isShowFund is.
        setServicePerformAdapter();
        setPartsAdapter();

        String typeLabel = "";
        // The loop does not stop at a match, so if two keys match, the last label wins; an
        // unmatched or null invoiceType leaves the label empty.
        for (ClsKeyValue keyValue : MyEnum.getInvoiceTypeList()) {
            if (keyValue.getKey().equalsIgnoreCase(invoiceType)) {
                typeLabel = (String) keyValue.getValue();
            }
        }
        txtType.setText(typeLabel);
        txtPartTotal.setText(isShowFund ? String.valueOf(partsTotalAmount) : "0.00");


        // Labour is the sum of the four parsed parts, such as 75.5 in the example above, shown
        // without rounding.
        txtLabour.setText(isShowFund ? String.valueOf((shippingAmount + labourRate + otherAmount + serviceCall)) : "0.00");

        // The tax is shown as the stored text, not parsed, so its format is whatever the record
        // holds.
        if (isShowFund && mngAccInvoiceDetails != null && Utility.isNotEmpty(mngAccInvoiceDetails.getTax()))
            txtTax.setText(mngAccInvoiceDetails.getTax());
        else
            txtTax.setText("0.00");
        txtInvoice.setText(isShowFund ? String.valueOf(invoiceAmount) : "0.00");
        txtCustomerUnApplyFund.setText(isShowFund ? String.valueOf(unApplyFunds) : "0.00");
        // Empty due text falls back to "0.00" even when funds are shown.
        txtDue.setText(Utility.isNotEmpty(dueAmount) && isShowFund ? dueAmount : "0.00");

        view.findViewById(R.id.txtCancel).setOnClickListener(this);
        view.findViewById(R.id.txtSign).setOnClickListener(this);
    }

    /**
     * Check invoice is Warranty or not, If invoice is warranty then visible bottomView else gone.
     */
    private void setBottomWarrantyViewVisibility() {
        // Type "3" is the only one that shows the warranty row and its divider; any other value,
        // including none, hides both.
        if (Utility.filter(invoiceType).equalsIgnoreCase("3")) {
            viewWarranty.setVisibility(View.VISIBLE);
            relWarranty.setVisibility(View.VISIBLE);
        } else {
            viewWarranty.setVisibility(View.GONE);
            relWarranty.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the header title and hidden menu are set again after returning
        // from another screen; the host must be a MainFragmentActivity or the cast fails.
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Manage Accounting");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public void onStart() {
        // Records this fragment's name as the top screen each time it starts, with the same host
        // requirement as onResume.
        super.onStart();
        ((MainFragmentActivity) requireActivity()).setCurrentTop("ManageAccountingPresentDetailsFragment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCancel:
                // Delegates to the activity's back handling rather than removing this fragment
                // itself.
                requireActivity().onBackPressed();
                break;
            case R.id.txtSign:
                // The signing screen gets the ids through setters, the same way this fragment
                // receives its own.
                SignatureFragment signatureFragment = new SignatureFragment();
                signatureFragment.setInvoiceId(invoiceId);
                signatureFragment.setJobId(jobId);
                signatureFragment.setCustId(custId);
                ((MainFragmentActivity) requireActivity()).switchFragment(signatureFragment, "SignatureFragment", true);
                break;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Empty text gives 0.0; otherwise the filtered text is parsed, and text that is not a number
     * throws NumberFormatException.
     */
    private double getDoubleValue(String strValue) {
        return Utility.isNotEmpty(strValue) ? Double.parseDouble(Utility.filter(strValue)) : 0.0d;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    private int generateUniqueId() {
        // Draws a random value from 0 to Integer.MAX_VALUE - 2, passes it through text with
        // Utility.getInt, and checks it against invoicePartId in the InvoiceParts table.
        int id = Utility.getInt(String.valueOf(new Random().nextInt(Integer.MAX_VALUE - 1)));
        boolean isRecordExist = QueryDatabase.getInstance().checkIdExists("InvoiceParts", "invoicePartId", String.valueOf(id));
        if (isRecordExist) {
            // A taken id triggers another draw; each retry adds one stack frame until a free id is
            // found.
            id = generateUniqueId();
        }
        return id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utility.log("tag", "onDestroy");
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setPartsTotalAmount(double partsTotalAmount) {
        this.partsTotalAmount = partsTotalAmount;
    }

    public void setUnApplyFunds(double unApplyFunds) {
        this.unApplyFunds = unApplyFunds;
    }

    public boolean getIsShowFund() {
        return isShowFund;
    }

    public void setIsShowFund(boolean isShowFund) {
        this.isShowFund = isShowFund;
    }
}
