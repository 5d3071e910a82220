/*
 * Reuses the parts-order screen's list, total, add and delete flow, but for JobPart rows.
 * loadRows, getRowText and getQty read JobPart columns, and delete removes rows by JobPartId.
 * Adding works in two dialogs: first the user picks a row from their stock list, then enters a
 * quantity. The new row comes from the parent's newRow and also takes the stock row's
 * PartLocationId and PartNumber. After the insert, reload rebuilds the list and the total.
 */
package com.app.scc.fragment;

import android.content.ContentValues;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.app.scc.MainFragmentActivity;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Parts used on the job (JobPart). From the report (editable) a part is taken from the
 * technician's stock with a quantity, or a row deleted; the rows are pushed by the sync.
 */
public class JobPartFragment extends JobPartsOrderFragment {

    @Override
    protected String getTitle() {
        return "Job Parts";
    }

    @Override
    protected ArrayList<ContentValues> loadRows() {
        return QueryDatabase.getInstance().getJobPartsData(jobId);
    }

    @Override
    protected String getRowText(ContentValues cv) {
        // For example, part P1 described as Filter with Qty 2 shows as P1 - Filter x 2.
        return Utility.filter(cv.getAsString("PartNumber")) + " - " + Utility.filter(cv.getAsString("Description")) + " x " + getQty(cv);
    }

    @Override
    protected String getQty(ContentValues cv) {
        // The parent's reload multiplies this value by the row's Retail column to build the total.
        return Utility.filter(cv.getAsString("Qty"));
    }

    @Override
    protected void onClickAdd() {
        final ArrayList<ContentValues> stock = QueryDatabase.getInstance().getStockPartList(PreferenceData.getUserId());
        // With an empty stock list no dialog opens, only a toast.
        if (stock.isEmpty()) {
            MainFragmentActivity.toast(requireActivity(), "No parts in stock");
            return;
        }
        // texts is built in stock order, so the dialog's which index picks the matching stock row.
        String[] texts = new String[stock.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = Utility.filter(stock.get(i).getAsString("PartNumber")) + " - " + Utility.filter(stock.get(i).getAsString("Description"));
        }
        new AlertDialog.Builder(requireActivity()).setTitle("Add Part")
                .setItems(texts, (dialog, which) -> askQuantity(stock.get(which)))
                .setNegativeButton("Cancel", null).show();
    }

    private void askQuantity(final ContentValues part) {
        final EditText edtQuantity = new EditText(requireActivity());
        edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(requireActivity()).setTitle("Quantity").setView(edtQuantity)
                .setPositiveButton("Save", (dialog, which) -> {
                    String quantity = edtQuantity.getText().toString().trim();
                    // Any value getInt reads as zero or less is rejected with a toast and nothing
                    // is inserted. The dialog still closes, and the number-only input type keeps
                    // minus signs out.
                    if (Utility.getInt(quantity) <= 0) {
                        MainFragmentActivity.toast(requireActivity(), "Please enter quantity");
                        return;
                    }
                    ContentValues cv = newRow("JobPart", "JobPartId");
                    cv.put("PartLocationId", part.getAsString("PartLocationId"));
                    cv.put("PartNumber", part.getAsString("PartNumber"));
                    // Stored as the trimmed text the user typed, not as the parsed number.
                    cv.put("Qty", quantity);
                    QueryDatabase.getInstance().insertToJobPartTable(cv);
                    MainFragmentActivity.toast(requireActivity(), "Part saved successfully");
                    reload();
                })
                .setNegativeButton("Cancel", null).show();
    }

    @Override
    protected void delete(ContentValues cv) {
        QueryDatabase.getInstance().deleteJobPart(cv.getAsString("JobPartId"));
    }
}
