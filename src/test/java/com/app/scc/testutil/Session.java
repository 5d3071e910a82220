package com.app.scc.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Signs in as the app does: MainFragmentActivity opens LoginFragment, the email and password are
 * typed, btnLogin is clicked, the company is picked in the "Select company" dialog and the master
 * download (SyncAtLogin.callMasterData) runs until the appointment list is shown.
 * Use: {@code Fresh.app(); MainFragmentActivity a = Session.loginAndDownload();} leaves the app
 * logged in as tech@example.com with company 1 downloaded from a freshly reset stand-in backend.
 */
public final class Session {

    private Session() {
    }

    public static MainFragmentActivity loginAndDownload() {
        StubServer.reset();
        MainFragmentActivity activity = login("tech@example.com", "tech123");
        pickCompany("1");
        waitUntil(() -> activity.getFragmentFromTag("ManageAppointmentFragment") != null);
        assertTrue(PreferenceData.getBoolean("pref_is_logged_in"));
        return activity;
    }

    /** Opens the app on the login screen and signs in; returns once the login reply is handled. */
    public static MainFragmentActivity login(String email, String password) {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle();
        assertNotNull(activity.getFragmentFromTag("LoginFragment"));
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    /** Picks the company in the open "Select company" dialog and confirms it. */
    public static void pickCompany(String companyId) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        int index = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(companyName(companyId))) {
                index = i;
            }
        }
        assertTrue("company " + companyId + " offered", index >= 0);
        list.performItemClick(null, index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(companyId, PreferenceData.getCompanyId());
    }

    private static String companyName(String companyId) {
        return QueryDatabase.getInstance().getCompanyData().stream()
                .filter(c -> c.getCompanyId().equals(companyId)).findFirst().get().getCompanyName();
    }

    /** Lets requests still in flight finish within this test, so none lands in the next one. */
    public static void quiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 3; i++) {
            waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background network tasks finish meanwhile). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }
}
