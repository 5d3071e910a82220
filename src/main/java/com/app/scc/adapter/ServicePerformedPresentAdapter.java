/*
 * Shows a fixed list of ClsServicePerformed entries in a RecyclerView, one row_service_performed
 * row each, with the description and a start-to-end time line. The list is the caller's object,
 * read on every bind and count; nothing here changes it, so a caller that edits it must notify the
 * adapter itself.
 */
package com.app.scc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.scc.R;
import com.app.scc.model.ClsServicePerformed;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Read-only service performed rows (row_service_performed) of the present-invoice screen.
 */
public class ServicePerformedPresentAdapter extends RecyclerView.Adapter<ServicePerformedPresentAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<ClsServicePerformed> list;

    public ServicePerformedPresentAdapter(Activity activity, ArrayList<ClsServicePerformed> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.row_service_performed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClsServicePerformed item = list.get(position);
        holder.txtDescription.setText(item.getDesc());
        // Both times are read with yyyy-MM-dd'T'HH:mm:ss and shown as MM/dd/yyyy HH:mm, joined by
        // " - ".
        holder.txtTime.setText(Utility.convertDateToFormat(item.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false)
                + " - " + Utility.convertDateToFormat(item.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding a recycled row costs no
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDescription, txtTime;

        ViewHolder(View view) {
            super(view);
            txtDescription = view.findViewById(R.id.txtDescription);
            txtTime = view.findViewById(R.id.txtTime);
        }
    }
}
