/*
 * Base for the app's simple ListView adapters: it keeps the current rows, inflates rowLayout only
 * when the ListView has no row to reuse, and hands each row and its item to the subclass's bind.
 * setList swaps in a new list and refreshes the view; getList returns that same list object.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A ListView adapter over one list of rows of one layout; subclasses fill a row in bind.
 */
public abstract class RowListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int rowLayout;
    private ArrayList<T> list = new ArrayList<>();

    protected RowListAdapter(Context context, int rowLayout) {
        this.context = context;
        this.rowLayout = rowLayout;
    }

    /** null gives an empty list. */
    public void setList(ArrayList<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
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
        // Positions double as ids, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes a scrapped row back as convertView, so bind receives rows that still
        // show an earlier item and must set every view it uses.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        bind(convertView, list.get(position));
        return convertView;
    }

    protected abstract void bind(View row, T item);

    /**
     * The view with this id must be a TextView inside the row, or the cast fails.
     */
    protected static void setText(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
