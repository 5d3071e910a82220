/*
 * Shows a fixed list of ClsAccountJobParts in a RecyclerView, one row_part row per part, the same
 * row layout AccountJobPartsAdapter uses in a ListView. The list passed to the constructor is the
 * caller's object and is read on every bind and count; nothing here changes it, so a caller that
 * edits it must notify the adapter itself.
 */
package com.app.scc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.scc.R;
import com.app.scc.model.ClsAccountJobParts;

import java.util.ArrayList;

/**
 * Read-only part rows (row_part) of the present-invoice screen.
 */
public class JobPartPresentAdapter extends RecyclerView.Adapter<JobPartPresentAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<ClsAccountJobParts> list;

    public JobPartPresentAdapter(Activity activity, ArrayList<ClsAccountJobParts> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved.
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.row_part, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClsAccountJobParts part = list.get(position);
        holder.txtPartNo.setText(part.getPartNo());
        holder.txtDescription.setText(part.getDesc());
        holder.txtQty.setText(part.getQty());
        holder.txtPrice.setText(part.getPrice());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four text views once per inflated row, so rebinding a recycled row costs no
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPartNo, txtDescription, txtQty, txtPrice;

        ViewHolder(View view) {
            super(view);
            txtPartNo = view.findViewById(R.id.txtPartNo);
            txtDescription = view.findViewById(R.id.txtDescription);
            txtQty = view.findViewById(R.id.txtQty);
            txtPrice = view.findViewById(R.id.txtPrice);
        }
    }
}
