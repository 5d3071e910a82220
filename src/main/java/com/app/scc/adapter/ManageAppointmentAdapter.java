package com.app.scc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.model.ClsAppointment;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Appointment rows (row_manage_appointment): job reference, customer name, date and timeframe.
 */
public class ManageAppointmentAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ClsAppointment> list = new ArrayList<>();

    public ManageAppointmentAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<ClsAppointment> list) {
        this.list = list == null ? new ArrayList<ClsAppointment>() : list;
        notifyDataSetChanged();
    }

    public ArrayList<ClsAppointment> getList() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_manage_appointment, parent, false);
        }
        ClsAppointment appointment = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtJobRefNo)).setText(appointment.getJobRefNo());
        ((TextView) convertView.findViewById(R.id.txtCustomerName)).setText(appointment.getCustomerName());
        String date = Utility.convertDateToFormat(appointment.getAppointmentDate(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", false);
        ((TextView) convertView.findViewById(R.id.txtAppointmentDate)).setText((date + " " + Utility.filter(appointment.getTimeframe())).trim());
        return convertView;
    }
}
