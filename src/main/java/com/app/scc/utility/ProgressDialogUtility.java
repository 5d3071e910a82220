/*
 * Static helpers for Android dialogs. Two static slots each hold at most one progress dialog, and
 * both show methods dismiss what their slot holds first, so a new call replaces the old dialog
 * rather than stacking on it. Progress dialogs are built only for an Activity that is not
 * finishing; otherwise the slot is set to null and later dismiss calls find nothing to close.
 * Alerts are not kept in a slot: each call builds and shows a new dialog whose buttons report to
 * the caller's callback.
 */
package com.app.scc.utility;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.app.scc.R;

/**
 * One shared progress dialog (show/dismiss), one cancellable progress dialog
 * (showAlertWithCancelButtonWithProgress/dismissCustomDialog) and two-button alerts.
 */
public class ProgressDialogUtility {

    /**
     * Called from showAlert's button listeners. A null callback is allowed; the button then only
     * closes the dialog.
     */
    public interface OnDialogButtonClick {
        /**
         * which: 1 = positive button, 2 = negative button.
         */
        void onDialogButtonClick(int which);
    }

    /**
     * Owned by show and dismiss. It is null when nothing is shown, or when the last show got a
     * context that could not host a dialog.
     */
    private static Dialog progressDialog;
    /**
     * Kept apart from progressDialog so the cancellable progress dialog and the plain one can be
     * shown and closed independently.
     */
    private static Dialog customDialog;

    /**
     * A null message shows "please wait". Does nothing unless context is a running Activity.
     */
    public static void show(Context context, String message, boolean cancelable) {
        // Dismissing first keeps one plain progress dialog at a time; otherwise the old one would
        // stay on screen with no reference left to close it.
        dismiss();
        // When createProgress returns null, showProgress passes the null through, so the slot is
        // cleared rather than left pointing at an old dialog.
        progressDialog = showProgress(createProgress(context, message == null ? context.getString(R.string.please_wait) : message, cancelable));
    }

    public static void dismiss() {
        // dismiss(Dialog) always returns null, so this assignment drops the reference whether or
        // not the dialog was still showing.
        progressDialog = dismiss(progressDialog);
    }

    public static void dismissCustomDialog() {
        customDialog = dismiss(customDialog);
    }

    public static void showAlertWithCancelButtonWithProgress(Context context, int messageRes, boolean cancelable,
                                                             boolean isCancelButton, int cancelRes) {
        dismissCustomDialog();
        ProgressDialog dialog = createProgress(context, context.getString(messageRes), cancelable);
        // The cancel button is added only to a dialog that was built. Its handler just closes the
        // dialog; customDialog keeps the reference until dismissCustomDialog, which then skips it
        // because it is no longer showing.
        if (dialog != null && isCancelButton) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(cancelRes), (d, which) -> d.dismiss());
        }
        customDialog = showProgress(dialog);
    }

    public static void showAlertWithClickEvent(Context context, int messageRes, boolean cancelable, boolean isPositiveNeeded,
                                               OnDialogButtonClick onClick, int positiveRes, int negativeRes) {
        // A null title makes showAlert skip setTitle, so this form shows only the message.
        showAlert(context, null, context.getString(messageRes), cancelable, onClick, positiveRes, negativeRes);
    }

    public static void showAlertWithClickEvent(Context context, int titleRes, int messageRes, boolean cancelable,
                                               boolean isPositiveNeeded, OnDialogButtonClick onClick, int positiveRes, int negativeRes) {
        showAlert(context, context.getString(titleRes), context.getString(messageRes), cancelable, onClick, positiveRes, negativeRes);
    }

    /**
     * Both buttons are always shown: callers that pass isPositiveNeeded false still expect button 1.
     */
    private static void showAlert(Context context, String title, String message, boolean cancelable,
                                  final OnDialogButtonClick onClick, int positiveRes, int negativeRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveRes, (dialog, which) -> {
                    // The dialog closes itself after either button; onClick only learns which one
                    // was pressed.
                    if (onClick != null) onClick.onDialogButtonClick(1);
                })
                .setNegativeButton(negativeRes, (dialog, which) -> {
                    if (onClick != null) onClick.onDialogButtonClick(2);
                });
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private static ProgressDialog createProgress(Context context, String message, boolean cancelable) {
        // A non-Activity context cannot host a dialog window, and a finishing Activity's window is
        // about to go, so no dialog is built. Callers treat null as nothing shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never close the dialog, even when cancelable is true; in that case only
        // the back key cancels it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static Dialog showProgress(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    private static Dialog dismiss(Dialog dialog) {
        // The isShowing check skips dialogs that were already closed by their own button or by
        // cancel.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
        // Always null, so callers can write slot = dismiss(slot).
        return null;
    }
}
