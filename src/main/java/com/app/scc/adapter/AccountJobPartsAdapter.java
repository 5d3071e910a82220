package com.app.scc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.model.ClsAccountJobParts;

import java.util.ArrayList;

/**
 * Rows of the invoice parts list (row_part).
 */
public class AccountJobPartsAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<ClsAccountJobParts> list = new ArrayList<>();

    public AccountJobPartsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setList(ArrayList<ClsAccountJobParts> list) {
        this.list = list == null ? new ArrayList<ClsAccountJobParts>() : list;
        notifyDataSetChanged();
    }

    public ArrayList<ClsAccountJobParts> getList() {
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
            convertView = activity.getLayoutInflater().inflate(R.layout.row_part, parent, false);
        }
        ClsAccountJobParts part = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtPartNo)).setText(part.getPartNo());
        ((TextView) convertView.findViewById(R.id.txtDescription)).setText(part.getDesc());
        ((TextView) convertView.findViewById(R.id.txtQty)).setText(part.getQty());
        ((TextView) convertView.findViewById(R.id.txtPrice)).setText(part.getPrice());
        return convertView;
    }
}
