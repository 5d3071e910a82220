/*
 * Builds one text line per history log row of jobId and shows the lines in a plain list adapter
 * once the activity is created. Call setJobId before the fragment is shown. Subclasses override
 * loadRows and getTitle to show other rows under another title. After that first build the list is
 * not refreshed.
 */
package com.app.scc.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Read-only call history of the job, newest first; sticky notes are marked. PreviousHistoryFragment
 * reuses this screen.
 */
public class HistoryLogsFragment extends Fragment {

    protected String jobId;
    private ListView listItems;

    public void setJobId(String jobId) {
        this.jobId = jobId;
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
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listItems.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, loadRows()));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle(getTitle());
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    protected String getTitle() {
        return "History Logs";
    }

    protected ArrayList<String> loadRows() {
        ArrayList<String> texts = new ArrayList<>();
        for (ContentValues cv : QueryDatabase.getInstance().getHistoryLogsData(jobId)) {
            // Both "1" and "true" (in any case) count as sticky, so the flag is matched whether it
            // was stored as a number or as text.
            String sticky = Utility.filter(cv.getAsString("IsStickyNote"));
            // DateTime stored as yyyy-MM-ddTHH:mm:ss is shown as MM/dd/yyyy HH:mm, followed by " -
            // ", the creator's name, ": " and the note.
            texts.add((sticky.equals("1") || sticky.equalsIgnoreCase("true") ? "Sticky: " : "")
                    + Utility.convertDateToFormat(cv.getAsString("DateTime"), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false)
                    + " - " + Utility.filter(cv.getAsString("CreatedByName")) + ": " + Utility.filter(cv.getAsString("Note")));
        }
        return texts;
    }
}
