/*
 * Supplies the title and row texts that HistoryLogsFragment asks for: loadRows reads the
 * customer's other jobs for the base class's jobId and turns each into one line of reference,
 * completed date converted to MM/dd/yyyy, and complaint, separated by " - ".
 */
package com.app.scc.fragment;

import android.content.ContentValues;

import com.app.scc.database.QueryDatabase;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Read-only list of the customer's other jobs (reference, completed date, complaint).
 */
public class PreviousHistoryFragment extends HistoryLogsFragment {

    @Override
    protected String getTitle() {
        return "Previous History";
    }

    @Override
    protected ArrayList<String> loadRows() {
        ArrayList<String> texts = new ArrayList<>();
        for (ContentValues cv : QueryDatabase.getInstance().getPreviousHistoryData(jobId)) {
            texts.add(Utility.filter(cv.getAsString("JobRefNo")) + " - "
                    + Utility.convertDateToFormat(cv.getAsString("JobCompletedDate"), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", false)
                    + " - " + Utility.filter(cv.getAsString("Complain")));
        }
        return texts;
    }
}
