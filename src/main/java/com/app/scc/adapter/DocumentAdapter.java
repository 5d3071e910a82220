/*
 * Binds each ClsDocument to a row_document row in a ListView through RowListAdapter, showing the
 * name Utility.getFileName gives for the stored document, its note and its created date.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.view.View;

import com.app.scc.R;
import com.app.scc.model.ClsDocument;
import com.app.scc.utility.Utility;

/**
 * Document rows (row_document): file name, note and created date.
 */
public class DocumentAdapter extends RowListAdapter<ClsDocument> {

    public DocumentAdapter(Context context) {
        super(context, R.layout.row_document);
    }

    @Override
    protected void bind(View row, ClsDocument document) {
        setText(row, R.id.txtDocumentName, Utility.getFileName(document.getDocument()));
        setText(row, R.id.txtNote, document.getNote());
        // CreatedDate is read with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as MM/dd/yyyy
        // HH:mm.
        setText(row, R.id.txtDate, Utility.convertDateToFormat(document.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm", false));
    }
}
