/*
 * Lists the invoices of one job and shows the invoiced, paid and due totals in a bottom bar. The
 * caller sets jobId and custId before the fragment is attached. onActivityCreated then loads that
 * job's invoices into ManageInvoiceAdapter and fills in the totals. The adapter gets a callback
 * that reruns setTotal, so the totals refresh when the adapter reports a change. The add button
 * and a row tap both open ManageAccountingDetailsFragment, and the receive-payment button opens
 * ReceivePaymentPopupFragment. The details screen learns whether it is new and editable from
 * static flags, which have to be set before each switchFragment call.
 */
package com.app.scc.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.ManageInvoiceAdapter;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanageaccount.ManageAccountingDetailsFragment;
import com.app.scc.model.ClsInvoice;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

public class ManageInvoiceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ManageInvoiceFragment";
    private ImageButton imgAddEqp;
    private ListView listManageInvoice;
    private TextView txtTotalInvoice, txtTotalPaid, txtTotalDue;
    private LinearLayout linBottom;
    private ManageInvoiceAdapter manageInvoiceAdapter;
    /**
     * Set by the caller before the view is created, then passed on to the adapter and to every
     * screen opened from here.
     */
    private String jobId, custId;
    private ImageView imgReceivePayment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manage_invoice,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgAddEqp = view.findViewById(R.id.imgAddEqp);
        imgAddEqp.setOnClickListener(this);
        imgAddEqp.setVisibility(View.VISIBLE);

        listManageInvoice = view.findViewById(R.id.listManageInvoice);

        TextView txtNoItem = view.findViewById(R.id.txtNoItem);
        // When the adapter has zero rows, the list shows txtNoItem in its place.
        listManageInvoice.setEmptyView(txtNoItem);
        listManageInvoice.setOnItemClickListener(this);

        linBottom = view.findViewById(R.id.linBottom);
        linBottom.setBackgroundColor((Color.parseColor(PreferenceData.getThemeColor())));

        txtTotalInvoice = view.findViewById(R.id.txtTotalInvoice);
        txtTotalPaid = view.findViewById(R.id.txtTotalPaid);
        txtTotalDue = view.findViewById(R.id.txtTotalDue);
        imgReceivePayment = view.findViewById(R.id.imgReceivePayment);
        imgReceivePayment.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAdapter();
        setTotal();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Manage Invoice");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    /**
     * The adapter is created once and reused. On each call it gets the current ids and a fresh
     * invoice list from the database, so a rerun reflects stored changes.
     */
    private void setAdapter() {
        if (manageInvoiceAdapter == null) {
            manageInvoiceAdapter = new ManageInvoiceAdapter(requireActivity(), () -> setTotal());
        }
        manageInvoiceAdapter.setCustId(custId);
        manageInvoiceAdapter.setJobId(jobId);
        manageInvoiceAdapter.setList(getDataFromDatabase());
        listManageInvoice.setAdapter(manageInvoiceAdapter);
        Utility.log("TAG", "Size1 : " + manageInvoiceAdapter.getList().size());
        Utility.log("TAG", "Size2 : " + manageInvoiceAdapter.getCount());
    }

    private void setTotal() {
        // The array must hold at least three entries: the invoice total, the paid amount and the
        // due amount, in that order.
        String[] arrTotal = QueryDatabase.getInstance().getInvoiceTotalData(jobId);
        txtTotalInvoice.setText(arrTotal[0]);
        txtTotalPaid.setText(arrTotal[1]);

        // Grouping commas are stripped only from the due amount, so it can be parsed. For example,
        // "1,250.00" becomes "1250.00" and is shown in that form. Negative or zero dues such as
        // "-5.00" are shown as "0.0". Double.parseDouble throws NumberFormatException on any other
        // non-numeric text.
        String total = arrTotal[2].replace(",", "");
        // The emptiness check runs first, so parseDouble is never reached for empty text.
        if (Utility.isNotEmpty(total) && Double.parseDouble(total) > 0) {
            txtTotalDue.setText(total);
        } else {
            txtTotalDue.setText("0.0");
        }
    }

    private ArrayList<ClsInvoice> getDataFromDatabase() {
        return QueryDatabase.getInstance().getInvoiceData(jobId);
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgAddEqp) {
            ManageAccountingDetailsFragment objManageAccountingDetailsFragment = new ManageAccountingDetailsFragment();
            // A null invoice id and type tell the details screen it is creating an invoice for
            // this job and customer.
            objManageAccountingDetailsFragment.setInvoiceId(null);
            objManageAccountingDetailsFragment.setJobId(jobId);
            objManageAccountingDetailsFragment.setCustId(custId);
            objManageAccountingDetailsFragment.setInvoiceType(null);
            // These flags are static, so they apply to every ManageAccountingDetailsFragment. They
            // are set here just before navigation so the next screen opens in new, editable mode.
            ManageAccountingDetailsFragment.isNewInvoice = true;
            ManageAccountingDetailsFragment.isEnabled = true;
            Utility.log(TAG, "jobId?" + jobId + "& custId?" + custId);
            ((MainFragmentActivity) requireActivity()).switchFragment(objManageAccountingDetailsFragment, "ManageAccountingDetailsFragment", true);
        } else if (id == R.id.imgReceivePayment) {
            // The payment screen receives only the customer and job, not a specific invoice.
            ReceivePaymentPopupFragment objReceivePaymentPopupFragment = new ReceivePaymentPopupFragment();
            objReceivePaymentPopupFragment.setCustId(custId);
            objReceivePaymentPopupFragment.setJobId(jobId);
            ((MainFragmentActivity) requireActivity()).switchFragment(objReceivePaymentPopupFragment, "ReceivePaymentPopupFragment", true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ManageAccountingDetailsFragment objManageAccountingDetailsFragment = new ManageAccountingDetailsFragment();
        // The row position indexes directly into the adapter's list. The same entry is read again
        // below for its type.
        objManageAccountingDetailsFragment.setInvoiceId(manageInvoiceAdapter.getList().get(position).getInvoiceId());
        objManageAccountingDetailsFragment.setJobId(jobId);
        objManageAccountingDetailsFragment.setCustId(custId);
        // The type string is turned into an int. Types 1 and 3 open the invoice read-only, and any
        // other value opens it editable. For example, type "2" gives isEnabled true, while "3"
        // gives false.
        int invoiceType = Utility.getInt(manageInvoiceAdapter.getList().get(position).getType());
        ManageAccountingDetailsFragment.isEnabled = (invoiceType != 1 && invoiceType != 3);
        // Cleared explicitly because an earlier add tap may have left the shared static flag set
        // to true.
        ManageAccountingDetailsFragment.isNewInvoice = false;
        objManageAccountingDetailsFragment.setInvoiceType(manageInvoiceAdapter.getList().get(position).getType());
        Utility.log(TAG, "jobId?" + jobId + "& custId?" + custId);
        ((MainFragmentActivity) requireActivity()).switchFragment(objManageAccountingDetailsFragment, "ManageAccountingDetailsFragment", true);
    }
}
