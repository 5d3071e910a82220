package com.app.scc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.model.ClsDocument;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Document rows (row_document): file name, note and created date.
 */
public class DocumentAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ClsDocument> list = new ArrayList<>();

    public DocumentAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<ClsDocument> list) {
        this.list = list == null ? new ArrayList<ClsDocument>() : list;
        notifyDataSetChanged();
    }

    public ArrayList<ClsDocument> getList() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_document, parent, false);
        }
        ClsDocument document = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtDocumentName)).setText(Utility.getFileName(document.getDocument()));
        ((TextView) convertView.findViewById(R.id.txtNote)).setText(document.getNote());
        ((TextView) convertView.findViewById(R.id.txtDate)).setText(Utility.convertDateToFormat(document.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));
        return convertView;
    }
}
