package com.app.scc.testutil;

import static com.app.scc.testutil.Session.idle;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.fragment.ManageJobDetailFragment;
import com.app.scc.model.ClsAppointment;

/** Moves between MainFragmentActivity's screens as the technician does and reads what they show. */
public final class Screens {

    private Screens() {
    }

    /** The screen on top of the main container. */
    public static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the job's row in the appointment list on top and returns the job detail. */
    public static ManageJobDetailFragment openJob(FragmentActivity activity, String jobRefNo) {
        ListView list = top(activity).requireView().findViewById(R.id.listManageApp);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ClsAppointment && jobRefNo.equals(((ClsAppointment) item).getJobRefNo())) {
                list.performItemClick(null, i, i);
                idle();
                return (ManageJobDetailFragment) top(activity);
            }
        }
        throw new AssertionError(jobRefNo + " not listed");
    }

    /** Clicks a view of the screen and returns the screen then on top. */
    public static Fragment click(Fragment screen, int id) {
        FragmentActivity activity = screen.requireActivity();
        screen.requireView().findViewById(id).performClick();
        idle();
        return top(activity);
    }

    /** Replaces the screen shown under {@code tag} by a fresh one given its saved state, as the system recreates it. */
    public static void recreate(MainFragmentActivity activity, String tag, Fragment fresh) {
        fresh.setInitialSavedState(activity.getSupportFragmentManager().saveFragmentInstanceState(activity.getFragmentFromTag(tag)));
        activity.switchFragment(fresh, tag, false);
        idle();
    }

    public static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }
}
