/*
 * Shows the picked image next to a note field and saves both as one Document row for the job. The
 * job id and image path come from the arguments bundle set by newInstance. Save writes a row that
 * points at the image path and is marked new and unsynced with the current sync time. It then asks
 * the activity for the fragment tagged DocumentFragment and, if one exists, calls its update
 * before closing the dialog.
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
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.cache.ImageLoader;
import com.app.scc.cache.RoundedImageBuilder;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.io.File;
import java.util.Random;

/**
 * Previews a picked or taken image and saves it with a note as a document of the job; the sync
 * uploads it. An open document list is refreshed.
 */
public class DocumentDialogFragment extends DialogFragment {

    private String jobId, imagePath;
    private EditText edtNote;

    /**
     * Stores both values in the arguments bundle rather than in fields, so onCreate can read them
     * back when the fragment is recreated.
     */
    public static DocumentDialogFragment newInstance(String jobId, String imagePath) {
        DocumentDialogFragment fragment = new DocumentDialogFragment();
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        args.putString("imagePath", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the dialog must be created through
        // newInstance.
        jobId = getArguments().getString("jobId");
        imagePath = getArguments().getString("imagePath");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_document, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtNote = view.findViewById(R.id.edtNote);
        // The image is read from the local file path. ic_gallery_default is the placeholder, and
        // NONE with radius 0 leaves the corners square.
        new ImageLoader(requireActivity()).displayImageFromSdPath(new File(imagePath), view.findViewById(R.id.imgDisplay),
                R.drawable.ic_gallery_default, new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE, 0));
        view.findViewById(R.id.btnSave).setOnClickListener(v -> onClickSave());
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.relStrip).setBackgroundColor(Color.parseColor(PreferenceData.getThemeColor()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background means only the inflated layout's own shape shows, not
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void onClickSave() {
        String id;
        // Draws random ids from 0 to Integer.MAX_VALUE - 2 until checkIdExists finds none in the
        // Document table's CallPadHistoryLogId column.
        do {
            id = String.valueOf(new Random().nextInt(Integer.MAX_VALUE - 1));
        } while (QueryDatabase.getInstance().checkIdExists("Document", "CallPadHistoryLogId", id));
        // Read once, so sync_date and sync_date_millis describe the same instant.
        String syncDate = Utility.getCurrentSyncDateTime();
        ContentValues cv = new ContentValues();
        cv.put("CallPadHistoryLogId", id);
        // CallPadId is looked up from the Jobs table by the job id at save time.
        cv.put("CallPadId", QueryDatabase.getInstance().getCallPadIdUsingJobIdFromJobs(jobId));
        cv.put("JobId", jobId);
        cv.put("Document", imagePath);
        cv.put("Note", edtNote.getText().toString().trim());
        cv.put("CreatedDate", Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        cv.put("CreatedBy", PreferenceData.getUserId());
        // IsNew true together with is_sync false marks the row as pending for the sync to upload.
        cv.put("IsNew", true);
        cv.put("IsDeleted", false);
        cv.put("is_sync", false);
        cv.put("sync_date", syncDate);
        cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
        QueryDatabase.getInstance().insertToDocumentTable(cv);
        MainFragmentActivity.toast(requireActivity(), "Document saved successfully");
        // The cast assumes the tag holds a DocumentFragment. If no fragment has that tag, nothing
        // is refreshed.
        Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("DocumentFragment");
        if (fragment != null) {
            ((DocumentFragment) fragment).update();
        }
        dismiss();
    }
}
