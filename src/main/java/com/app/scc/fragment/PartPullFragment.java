/*
 * Each time the activity is created, compares today's date with the stored part-list date; when
 * they differ it clears the user's ticks in the database and stores the new date. It then loads
 * the part rows for the user and company and shows one multiple-choice line per row. The rows list
 * and the list positions share one order, so a tap at position i writes the tick of rows[i] by its
 * PartOrderQueueId. Ticks live in the database, not in the list, so they survive leaving and
 * reopening the screen.
 */
package com.app.scc.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Pull list of the parts ordered for the technician's appointments. A tap ticks a part off; the
 * ticks are kept for the day and cleared on the first open of a new day.
 */
public class PartPullFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listItems;
    /**
     * Loaded rows in display order; position i in listItems is rows.get(i).
     */
    private ArrayList<ContentValues> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listItems = view.findViewById(R.id.listItems);
        listItems.setEmptyView(view.findViewById(R.id.txtNoItem));
        listItems.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listItems.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String userId = PreferenceData.getUserId();
        // Date only, so every open on the same calendar day compares equal and keeps the ticks;
        // the first open on another day, or with no stored date, clears them.
        String today = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!today.equals(PreferenceData.getPartListDate())) {
            QueryDatabase.getInstance().clearPartListCheck(userId);
            PreferenceData.setPartListDate(today);
        }
        rows = QueryDatabase.getInstance().getPartPullData(userId, PreferenceData.getCompanyId());
        ArrayList<String> texts = new ArrayList<>();
        for (ContentValues cv : rows) {
            // For example, a row with PartNumber P1, Description Filter, OrderQuantity 2,
            // HoldLocation Van and JobRefNo 100 shows as "P1 - Filter x 2 @ Van (100)".
            texts.add(Utility.filter(cv.getAsString("PartNumber")) + " - " + Utility.filter(cv.getAsString("Description"))
                    + " x " + Utility.filter(cv.getAsString("OrderQuantity")) + " @ " + Utility.filter(cv.getAsString("HoldLocation"))
                    + " (" + Utility.filter(cv.getAsString("JobRefNo")) + ")");
        }
        listItems.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_multiple_choice, texts));
        // This must follow setAdapter, which resets the list's checked states; only an IsChecked
        // of exactly "1" ticks a row.
        for (int i = 0; i < rows.size(); i++) {
            listItems.setItemChecked(i, "1".equals(rows.get(i).getAsString("IsChecked")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Part Pull");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In CHOICE_MODE_MULTIPLE the ListView has already toggled the item before this runs, so
        // isItemChecked gives the new state, which is stored at once.
        QueryDatabase.getInstance().setPartListCheck(PreferenceData.getUserId(),
                rows.get(position).getAsString("PartOrderQueueId"), listItems.isItemChecked(position));
    }
}
