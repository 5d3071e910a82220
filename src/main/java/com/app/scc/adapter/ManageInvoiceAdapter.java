package com.app.scc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.enums.MyEnum;
import com.app.scc.fragment.EmailJobDialogFragment;
import com.app.scc.model.ClsInvoice;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Invoice rows (row_manage_invoice) of one job: number, type, total and paid. The mail icon opens
 * the invoice mail dialog. onTotalsChanged runs after each new list.
 */
public class ManageInvoiceAdapter extends BaseAdapter {

    private final Context context;
    private final Runnable onTotalsChanged;
    private ArrayList<ClsInvoice> list = new ArrayList<>();
    private String custId, jobId;

    public ManageInvoiceAdapter(Context context, Runnable onTotalsChanged) {
        this.context = context;
        this.onTotalsChanged = onTotalsChanged;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setList(ArrayList<ClsInvoice> list) {
        this.list = list == null ? new ArrayList<ClsInvoice>() : list;
        notifyDataSetChanged();
        onTotalsChanged.run();
    }

    public ArrayList<ClsInvoice> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_manage_invoice, parent, false);
        }
        final ClsInvoice invoice = list.get(position);
        String type = "";
        for (ClsKeyValue keyValue : MyEnum.getInvoiceTypeList()) {
            if (keyValue.getKey().equalsIgnoreCase(invoice.getType())) {
                type = (String) keyValue.getValue();
            }
        }
        ((TextView) convertView.findViewById(R.id.txtInvoiceNo)).setText(invoice.getInvoiceNo());
        ((TextView) convertView.findViewById(R.id.txtType)).setText(type);
        ((TextView) convertView.findViewById(R.id.txtTotal)).setText("Total: " + Utility.filter(invoice.getTotalInvoiceAmount()));
        ((TextView) convertView.findViewById(R.id.txtPaid)).setText("Paid: " + Utility.filter(invoice.getPaidAmount()));
        convertView.findViewById(R.id.imgEmail).setOnClickListener(v -> ((MainFragmentActivity) context).showDialog(
                EmailJobDialogFragment.newInstance(EmailJobDialogFragment.FROM_INVOICE, invoice.getInvoiceId(), jobId, custId)));
        return convertView;
    }
}
