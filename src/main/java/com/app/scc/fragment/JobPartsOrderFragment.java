/*
 * Lists the rows of jobId returned by loadRows as text lines and sums quantity times Retail into a
 * dollar total. When editable, a dialog adds a row and a confirmed tap deletes one. Call setJobId,
 * setShowInvoiceTotal and setEditable before the view is created, because onViewCreated and the
 * first reload read them. reload is the single refresh path: it replaces rows and the adapter
 * together, so tap positions stay aligned. Subclasses override loadRows, getRowText, getQty,
 * onClickAdd, delete and getTitle, while newRow supplies the shared id, audit and sync columns.
 */
package com.app.scc.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Parts ordered for the job (PartOrdersQueue). From the report (editable) a part order can be
 * added or a row deleted; the rows are pushed by the sync. JobPartFragment reuses this screen for
 * the job's used parts.
 */
public class JobPartsOrderFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected String jobId;
    /**
     * Both default to false, so the total line stays hidden and rows cannot be added or deleted
     * unless the setters are called.
     */
    private boolean showInvoiceTotal, editable;
    private ListView listItems;
    private TextView txtTotal;
    /**
     * Kept in the same order as the adapter's texts, because onItemClick indexes it by position.
     */
    private ArrayList<ContentValues> rows = new ArrayList<>();

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setShowInvoiceTotal(boolean showInvoiceTotal) {
        this.showInvoiceTotal = showInvoiceTotal;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listItems = view.findViewById(R.id.listItems);
        listItems.setEmptyView(view.findViewById(R.id.txtNoItem));
        listItems.setOnItemClickListener(this);
        txtTotal = view.findViewById(R.id.txtTotal);
        // Only visibility changes here; reload computes and sets the total text either way.
        txtTotal.setVisibility(showInvoiceTotal ? View.VISIBLE : View.GONE);
        View imgAdd = view.findViewById(R.id.imgAdd);
        imgAdd.setVisibility(editable ? View.VISIBLE : View.GONE);
        imgAdd.setOnClickListener(v -> onClickAdd());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onViewCreated has found listItems and txtTotal, both of
        // which reload writes to.
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle(getTitle());
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    protected void reload() {
        rows = loadRows();
        ArrayList<String> texts = new ArrayList<>();
        double total = 0;
        for (ContentValues cv : rows) {
            texts.add(getRowText(cv));
            // Each row adds quantity times Retail, both parsed with Utility.getDouble. For
            // example, quantity 2 at Retail 12.5 adds 25.0.
            total += Utility.getDouble(getQty(cv)) * Utility.getDouble(cv.getAsString("Retail"));
        }
        listItems.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, texts));
        // Locale.US keeps the decimal point a dot whatever the device locale. For example, 25.0
        // shows as Total: $25.00.
        txtTotal.setText("Total: $" + String.format(Locale.US, "%.2f", total));
    }

    protected String getTitle() {
        return "Job Parts Order";
    }

    protected ArrayList<ContentValues> loadRows() {
        return QueryDatabase.getInstance().getJobPartsOrderData(jobId);
    }

    protected String getRowText(ContentValues cv) {
        // For example, P1, Filter, quantity 3, status Ordered and hold Shop gives P1 - Filter, Qty
        // 3, Ordered, Hold Shop.
        return Utility.filter(cv.getAsString("PartNumber")) + " - " + Utility.filter(cv.getAsString("Description"))
                + ", Qty " + getQty(cv) + ", " + Utility.filter(cv.getAsString("OrderStatus"))
                + ", Hold " + Utility.filter(cv.getAsString("HoldLocation"));
    }

    protected String getQty(ContentValues cv) {
        return Utility.filter(cv.getAsString("OrderQuantity"));
    }

    /**
     * The part number must be non-empty and the quantity positive. A failed check shows a toast
     * and saves nothing, and the dialog still closes.
     */
    protected void onClickAdd() {
        final View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_add_part_order, null);
        new AlertDialog.Builder(requireActivity()).setTitle("Add Part Order").setView(view)
                .setPositiveButton("Save", (dialog, which) -> {
                    String partNumber = ((EditText) view.findViewById(R.id.edtPartNumber)).getText().toString().trim();
                    String quantity = ((EditText) view.findViewById(R.id.edtQuantity)).getText().toString().trim();
                    if (partNumber.isEmpty()) {
                        MainFragmentActivity.toast(requireActivity(), "Please enter part number");
                        return;
                    }
                    if (Utility.getInt(quantity) <= 0) {
                        MainFragmentActivity.toast(requireActivity(), "Please enter quantity");
                        return;
                    }
                    // newRow fills the id, job, audit and sync columns; only the typed fields are
                    // added here.
                    ContentValues cv = newRow("PartOrdersQueue", "PartOrderQueueId");
                    cv.put("PartNumber", partNumber);
                    cv.put("Description", ((EditText) view.findViewById(R.id.edtDescription)).getText().toString().trim());
                    cv.put("OrderQuantity", quantity);
                    QueryDatabase.getInstance().insertToPartOrdersQueueTable(cv);
                    MainFragmentActivity.toast(requireActivity(), "Part order saved successfully");
                    reload();
                })
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Removes the row by its PartOrderQueueId. onItemClick calls reload right after this.
     */
    protected void delete(ContentValues cv) {
        QueryDatabase.getInstance().deletePartOrderQueue(cv.getAsString("PartOrderQueueId"));
    }

    /**
     * A new pending row of this job under a fresh random id that idColumn does not hold yet.
     */
    protected ContentValues newRow(String table, String idColumn) {
        String id;
        do {
            // nextInt(Integer.MAX_VALUE - 1) returns 0 up to Integer.MAX_VALUE - 2. The loop
            // redraws until the id is unused in the given table and column.
            id = String.valueOf(new Random().nextInt(Integer.MAX_VALUE - 1));
        } while (QueryDatabase.getInstance().checkIdExists(table, idColumn, id));
        // CreatedDate and ModifiedDate share this one timestamp, and CreatedBy and ModifiedBy are
        // both the current user.
        String now = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
        // Read once, so sync_date and sync_date_millis agree.
        String syncDate = Utility.getCurrentSyncDateTime();
        ContentValues cv = new ContentValues();
        cv.put(idColumn, id);
        cv.put("JobId", jobId);
        // IsNew true together with is_sync false marks the row as pending for upload.
        cv.put("IsNew", true);
        cv.put("IsDeleted", false);
        cv.put("CreatedBy", PreferenceData.getUserId());
        cv.put("CreatedDate", now);
        cv.put("ModifiedBy", PreferenceData.getUserId());
        cv.put("ModifiedDate", now);
        cv.put("is_sync", false);
        cv.put("sync_date", syncDate);
        cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
        return cv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In read-only mode taps do nothing.
        if (!editable) {
            return;
        }
        // The row is captured before the dialog opens. It is deleted, and the list reloaded, only
        // if the user presses Delete.
        final ContentValues cv = rows.get(position);
        new AlertDialog.Builder(requireActivity()).setMessage("Delete " + getRowText(cv) + "?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    delete(cv);
                    reload();
                })
                .setNegativeButton("Cancel", null).show();
    }
}
