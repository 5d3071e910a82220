/*
 * newInstance stores the job and appointment ids in the arguments and onCreate reads them back, so
 * they survive the dialog being recreated. Save rejects an empty note, picks an unused random
 * CallPadHistoryLogId and inserts one CallPadHistoryLogs row flagged as a sticky note and
 * unsynced, carrying the job's call pad id and the user's id and name, then closes the dialog.
 * Cancel closes it without writing anything.
 */
package com.app.scc.fragment;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.Random;

/**
 * Adds a sticky note to the job's call history; the sync pushes it.
 */
public class StickyNoteDialogFragment extends DialogFragment {

    private String jobId, appointmentId;
    private EditText edtNote;

    public static StickyNoteDialogFragment newInstance(String jobId, String appointmentId, String custId) {
        StickyNoteDialogFragment fragment = new StickyNoteDialogFragment();
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        args.putString("appointmentId", appointmentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobId = getArguments().getString("jobId");
        appointmentId = getArguments().getString("appointmentId");
        // Set in onCreate, before the dialog is built, so the AppThemeDialog style applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_sticky_note, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtNote = view.findViewById(R.id.edtNote);
        view.findViewById(R.id.btnSave).setOnClickListener(v -> onClickSave());
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        // The top strip follows the theme color stored in preferences.
        view.findViewById(R.id.relStrip).setBackgroundColor(Color.parseColor(PreferenceData.getThemeColor()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onClickSave() {
        // Trimmed, so a note of only spaces counts as empty and is refused.
        String note = edtNote.getText().toString().trim();
        if (note.isEmpty()) {
            MainFragmentActivity.toast(requireActivity(), "Please enter note");
            return;
        }
        String id;
        // Draws ids from 0 to Integer.MAX_VALUE - 2 until one is not yet a CallPadHistoryLogId, so
        // the new id is unique among local rows.
        do {
            id = String.valueOf(new Random().nextInt(Integer.MAX_VALUE - 1));
        } while (QueryDatabase.getInstance().checkIdExists("CallPadHistoryLogs", "CallPadHistoryLogId", id));
        // One local time string fills both DateTime and CreatedDate, so they are equal for a new
        // note; the sync timestamp is taken separately.
        String now = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
        String syncDate = Utility.getCurrentSyncDateTime();
        ContentValues cv = new ContentValues();
        cv.put("CallPadHistoryLogId", id);
        cv.put("JobAppointmentId", appointmentId);
        cv.put("JobId", jobId);
        // The call pad id is looked up from the job's row in Jobs, so the note is tied to the
        // job's call pad as well as to the job and appointment.
        cv.put("CallPadId", QueryDatabase.getInstance().getCallPadIdUsingJobIdFromJobs(jobId));
        cv.put("Note", note);
        cv.put("DateTime", now);
        cv.put("CreatedDate", now);
        // 1 marks this history row as a sticky note.
        cv.put("IsStickyNote", 1);
        cv.put("CreatedBy", PreferenceData.getUserId());
        cv.put("CreatedByName", QueryDatabase.getInstance().getNameFromUser(PreferenceData.getUserId()));
        // false leaves the row for the sync to push; sync_date and sync_date_millis come from the
        // same timestamp.
        cv.put("is_sync", false);
        cv.put("sync_date", syncDate);
        cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
        QueryDatabase.getInstance().insertToCallPadHistoryLogsTable(cv);
        MainFragmentActivity.toast(requireActivity(), "Sticky note saved successfully");
        dismiss();
    }
}
