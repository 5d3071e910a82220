/*
 * Shows one job's invoices in a ListView through RowListAdapter and lets each row open
 * EmailJobDialogFragment for its invoice. The owner sets custId and jobId; the click handler reads
 * them when tapped, not when the row is bound. setList refreshes the rows and then runs the totals
 * callback, so the owner can recompute its totals from the same list.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.view.View;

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
public class ManageInvoiceAdapter extends RowListAdapter<ClsInvoice> {

    private final Runnable onTotalsChanged;
    private String custId, jobId;

    public ManageInvoiceAdapter(Context context, Runnable onTotalsChanged) {
        super(context, R.layout.row_manage_invoice);
        this.onTotalsChanged = onTotalsChanged;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void setList(ArrayList<ClsInvoice> list) {
        super.setList(list);
        onTotalsChanged.run();
    }

    @Override
    protected void bind(View row, ClsInvoice invoice) {
        // Looks up the display name of the invoice type in MyEnum's list, ignoring case; when no
        // key matches the row shows "", and when several match the last one wins because the loop
        // does not stop.
        String type = "";
        for (ClsKeyValue keyValue : MyEnum.getInvoiceTypeList()) {
            if (keyValue.getKey().equalsIgnoreCase(invoice.getType())) {
                type = (String) keyValue.getValue();
            }
        }
        setText(row, R.id.txtInvoiceNo, invoice.getInvoiceNo());
        setText(row, R.id.txtType, type);
        setText(row, R.id.txtTotal, "Total: " + Utility.filter(invoice.getTotalInvoiceAmount()));
        setText(row, R.id.txtPaid, "Paid: " + Utility.filter(invoice.getPaidAmount()));
        // The context must be a MainFragmentActivity, or the cast fails on the click.
        row.findViewById(R.id.imgEmail).setOnClickListener(v -> ((MainFragmentActivity) context).showDialog(
                EmailJobDialogFragment.newInstance(EmailJobDialogFragment.FROM_INVOICE, invoice.getInvoiceId(), jobId, custId)));
    }
}
