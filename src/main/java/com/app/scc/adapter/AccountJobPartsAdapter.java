/*
 * Fills each invoice part row from a ClsAccountJobParts: part number, description, quantity and
 * price, shown as the strings they hold. Keeping the list, reusing rows and inflating row_part are
 * left to RowListAdapter.
 */
package com.app.scc.adapter;

import android.app.Activity;
import android.view.View;

import com.app.scc.R;
import com.app.scc.model.ClsAccountJobParts;

/**
 * Rows of the invoice parts list (row_part).
 */
public class AccountJobPartsAdapter extends RowListAdapter<ClsAccountJobParts> {

    public AccountJobPartsAdapter(Activity activity) {
        super(activity, R.layout.row_part);
    }

    @Override
    protected void bind(View row, ClsAccountJobParts part) {
        setText(row, R.id.txtPartNo, part.getPartNo());
        setText(row, R.id.txtDescription, part.getDesc());
        setText(row, R.id.txtQty, part.getQty());
        setText(row, R.id.txtPrice, part.getPrice());
    }
}
