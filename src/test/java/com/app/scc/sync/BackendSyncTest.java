/*
 * Starts each scenario from a freshly logged-in session with downloaded data, then changes backend
 * state through StubServer.admin or changes the local database directly. The screens are driven by
 * clicking views and dialog buttons. Session.idle and Session.waitUntil let the asynchronous work
 * settle before toasts, fragments and preferences are checked.
 */
package com.app.scc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.DBAdapter;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.testutil.Fresh;
import com.app.scc.testutil.Session;
import com.app.scc.testutil.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An expired token and a refused master download, through MainFragmentActivity and its screens
 * against the stand-in backend.
 * (The master download after login and wrong credentials: LoginTest; the changed-jobs check:
 * ShellTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BackendSyncTest {

    @Test
    public void expiredTokenSendsBackToLogin() {
        Fresh.app();
        MainFragmentActivity activity = Session.loginAndDownload();
        // Invalidates the issued tokens on the server, so the next sync request is refused.
        StubServer.admin("expire-tokens", "{}");
        activity.findViewById(R.id.imgSync).performClick();
        Session.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.waitUntil(() -> activity.getFragmentFromTag("LoginFragment") != null);
        assertEquals("Session expired! Please login again...", ShadowToast.getTextOfLatestToast());
        // Besides the toast, logging out must also clear the logged-in flag in preferences.
        assertFalse(PreferenceData.getBoolean("pref_is_logged_in"));
    }

    @Test
    public void refusedDownloadOfAnotherCompanyGoesBackToTheFormerOne() {
        Fresh.app();
        MainFragmentActivity activity = Session.loginAndDownload();
        // a company still listed locally that the server no longer grants this technician
        ContentValues company = new ContentValues();
        company.put("CompanyId", "9");
        company.put("Name", "Zed Closed Co");
        // Written straight to the local table, so the company chooser lists a company the server
        // does not grant.
        DBAdapter.getDBAdapter().getDatabase().insert("Companies", null, company);
        activity.findViewById(R.id.imgRight).performClick();
        AlertDialog companies = (AlertDialog) ShadowDialog.getLatestDialog();
        // The inserted company is expected at list position 2 of the chooser.
        assertEquals("Zed Closed Co", companies.getListView().getItemAtPosition(2));
        companies.getListView().performItemClick(null, 2, 2);
        companies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.waitUntil(() -> "Company not available for this user".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the selected company id remains the former one, "1".
        assertEquals("1", PreferenceData.getCompanyId());
    }
}
