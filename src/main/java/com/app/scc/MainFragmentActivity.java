/*
 * Hosts the app's screens in one activity: top-level screens replace each other in a main
 * container, a job detail can fill a side pane, and a themed header carries drawer, company, sync
 * and mail-count controls. switchFragment records each shown tag in the static CURRENT_TOP, which
 * onBackPressed reads to offer saving on screens with unsaved changes. Syncs push records still
 * pending locally through SyncService.syncAll before startSync wipes the local tables and
 * downloads master data. While resumed, a worker thread posts a minute tick to the main-thread
 * handler, which asks the server for changed appointments once SYNC_INTERVAL has passed since
 * PREF_TIME.
 */
package com.app.scc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.scc.broadcastreceiver.ServiceNotifyReceiver;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanageaccount.ManageAccDetailsBillingLocationFragment;
import com.app.scc.fragmanageaccount.ManageAccDetailsOtherFragment;
import com.app.scc.fragmanageaccount.ManageAccDetailsViewFragment;
import com.app.scc.fragmanageaccount.ManageAccountEquipmentInvoiceViewFragment;
import com.app.scc.fragmanageaccount.ManageAccountFragment;
import com.app.scc.fragmanageaccount.ManageAccountPartsDialogFragment;
import com.app.scc.fragmanageaccount.ManageAccountingDetailsFragment;
import com.app.scc.fragmanageaccount.ManageServicePerformedDetailsFragment;
import com.app.scc.fragmanagereport.ManageReportEquipmentViewFragment;
import com.app.scc.fragmanagereport.ReportFragment;
import com.app.scc.fragment.ChangePasswordFragment;
import com.app.scc.fragment.CheckInOutFragment;
import com.app.scc.fragment.DashboardFragment;
import com.app.scc.fragment.FutureScheduleFragment;
import com.app.scc.fragment.LoginFragment;
import com.app.scc.fragment.MailFragment;
import com.app.scc.fragment.ManageAppointmentFragment;
import com.app.scc.fragment.ManageJobDetailFragment;
import com.app.scc.fragment.MapFragment;
import com.app.scc.fragment.MyAccountFragment;
import com.app.scc.fragment.NavigationFragment;
import com.app.scc.fragment.ReceivePaymentPopupFragment;
import com.app.scc.fragment.RolodexFragment;
import com.app.scc.fragment.SearchCallFragment;
import com.app.scc.interfaces.CallBack;
import com.app.scc.jsonparser.ParserJobAppointmentIds;
import com.app.scc.model.ClsAppointment;
import com.app.scc.model.ClsCompany;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.service.SyncService;
import com.app.scc.sync.SyncAtLogin;
import com.app.scc.utility.ImageFilePath;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Every header control wired in init sends its clicks to onClick here. The public switchTo*,
 * setNavMenu, setHeaderTitle and setMapMenu methods let code holding this activity drive
 * navigation and the header.
 */
public class MainFragmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag of the screen last shown through switchFragment or setCurrentTop. Being static, it is
     * shared by every instance and outlives recreation of the activity. onBackPressed matches it
     * with case-sensitive equals, while switchFragment compares tags ignoring case, so tags must
     * be spelled exactly for the back-press checks to find them. The empty start value matches
     * none of those checks.
     */
    private static String CURRENT_TOP = "";

    /**
     * Set in onCreate. The drawer helpers return silently while it is null.
     */
    private DrawerLayout drawer;
    private RelativeLayout relativeHeader;
    private LinearLayout linearNavMenu;
    /**
     * imgLeft opens the drawer, imgLeftArrow acts as back and imgRight opens the company chooser;
     * setNavMenu shows either imgLeft, imgRight and imgSync together or the arrow alone.
     */
    private ImageView imgLeft;
    private ImageView imgRight;
    private ImageView imgLeftArrow;
    private TextView txtTitle;
    /**
     * Badge around txtMailCount; a click opens the mail screen, and setMailCountInTextView hides
     * it when there is no positive count.
     */
    private RelativeLayout relativeMailCount;
    private ImageView imgSync;
    /**
     * Side pane that switchToDetailsFragment fills; imgExpandCollapse toggles it, while rotation
     * and the top-level header mode hide it.
     */
    private FrameLayout frmContainer;
    private ImageView imgExpandCollapse;

    /**
     * Sent to NetworkTask as a string and matched against getRequestCode in both listener
     * callbacks, so the reply reaches ParserJobAppointmentIds and the changed-jobs prompt.
     */
    private static final int REQ_GET_JOB_APPOINTMENT_IDS = 1001;
    private static final String TAG = "MainFragmentActivity";

    /**
     * 300000 ms, that is 5 minutes (300000 / 60000).
     */
    public static long BG_SYNC_INTERVAL=300000L;
    /**
     * 600000 ms, that is 10 minutes: the time since PREF_TIME that must pass before onCreate or
     * the minute tick runs checkSyncInBackground. With PREF_TIME stamped 9 minutes ago (540000 ms)
     * nothing happens; at 11 minutes (660000 ms) the check runs.
     */
    public static long SYNC_INTERVAL=600000L;

    /**
     * switchToDetailsFragment and showDialog leave CURRENT_TOP untouched, so a fragment shown that
     * way must be registered here for onBackPressed to run its unsaved-changes check.
     */
    public static void setCurrentTop(String currentTop) {
        CURRENT_TOP = currentTop;
    }

    /**
     * Callable from any thread, because the toast is posted through runOnUiThread. A String is
     * shown as text and an Integer is taken as a string resource id; any other type, a null
     * message or a null activity shows nothing. Calls passing MainFragmentActivity.this pick this
     * overload, since Activity is more specific than Context.
     */
    public static void toast(final Activity activity, final Object msg) {
        if (activity == null || msg == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg instanceof String) {
                    Toast.makeText(activity, (String) msg, Toast.LENGTH_SHORT).show();
                } else if (msg instanceof Integer) {
                    Toast.makeText(activity, (Integer) msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the toast straight away on the calling thread. A null message fails both instanceof
     * tests and shows nothing.
     */
    public static void toast(final Context context, final Object msg) {
        if (context == null) return;
        if (msg instanceof String) {
            Toast.makeText(context, (String) msg, Toast.LENGTH_SHORT).show();
        } else if (msg instanceof Integer) {
            Toast.makeText(context, (Integer) msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_fragment);
        // The activity draws its own header in relativeHeader, so the support action bar is
        // hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        init();
        setTheme();

        if (!PreferenceData.getBoolean(PreferenceData.PREF_IS_LOGGED_IN)) {
            switchToLogin();
        } else {
            switchToManageAppointment();
        }

        // Called on every creation; for a service that is already running Android delivers a new
        // start command rather than a second instance. isActivityRunning is cleared again in
        // onDestroy.
        startService(new Intent(MainFragmentActivity.this, SyncService.class));
        SyncService.isActivityRunning = true;

        if (Utility.checkInternetConnection(MainFragmentActivity.this) && PreferenceData.getBoolean(PreferenceData.PREF_IS_LOGGED_IN)) {
            // Same elapsed-time test as the minute tick in the handler.
            if(System.currentTimeMillis() - PreferenceData.getLong(PreferenceData.PREF_TIME) > SYNC_INTERVAL) {
                Utility.log("TAG", "onCreate Sync Dialog Execute");
                checkSyncInBackground();
            }

        }
    }

    @Override
    protected void onDestroy() {

        // cancel(true) interrupts a running push and makes AsyncTask skip onPostExecute, so a
        // company switch or full sync waiting on that push never runs. A broadcast carrying
        // MSG_UPDATE_ALL then goes out under ServiceNotifyReceiver's action.
        super.onDestroy();
        SyncService.isActivityRunning = false;
        if(asyncTask!=null){
            asyncTask.cancel(true);
        }

        Intent in = new Intent(ServiceNotifyReceiver.ACTION_NOTIFY_SERVICE);
        in.putExtra(SyncService.KEY_MSG, SyncService.MSG_UPDATE_ALL);
        sendBroadcast(in);
    }

    /**
     * Must run after setContentView. txtMailCount is assigned here although declared further down,
     * and setMailCountInTextView runs last because it needs both mail views. A layout lacking one
     * of the clickable ids would throw a NullPointerException at its setOnClickListener call.
     */
    private void init() {
        drawer = findViewById(R.id.drawer_layout);
        relativeHeader = findViewById(R.id.relativeHeader);
        linearNavMenu = findViewById(R.id.linearNavMenu);

        imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);

        imgLeftArrow = findViewById(R.id.imgLeftArrow);
        imgLeftArrow.setOnClickListener(this);

        imgRight = findViewById(R.id.imgRight);
        imgRight.setOnClickListener(this);

        txtTitle = findViewById(R.id.txtTitle);

        txtMailCount = findViewById(R.id.txtMailCount);
        relativeMailCount = findViewById(R.id.relativeMailCount);
        relativeMailCount.setOnClickListener(this);

        imgSync = findViewById(R.id.imgSync);
        imgSync.setOnClickListener(this);

        frmContainer = findViewById(R.id.frmContainer);

        imgExpandCollapse = findViewById(R.id.imgExpandCollapse);
        imgExpandCollapse.setOnClickListener(this);

        setMailCountInTextView();
    }

    /**
     * Replaces whatever is in R.id.container, makes tag the new CURRENT_TOP, then sets header and
     * drawer from the tag: LoginFragment, ForgotFragment and ChangePasswordFragment hide the
     * header and lock the drawer; ManageAppointmentFragment, SearchCallFragment and MailFragment
     * show the header and unlock it; any other tag shows the header with the drawer locked. tag
     * must be non-null, since equalsIgnoreCase is called on it.
     */
    public void switchFragment(Fragment fragment, String tag, boolean isAddToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, tag);
        if (isAddToBackStack) {
            // A null-named entry lets back or goBack return to the previous screen; popAll removes
            // such entries.
            fragmentTransaction.addToBackStack(null);
        }
        // Lets the switch go through even after the activity state was saved, at the price of the
        // change being lost if the activity is then recreated.
        fragmentTransaction.commitAllowingStateLoss();

        CURRENT_TOP = tag;

        if (tag.equalsIgnoreCase("LoginFragment")) {
            lockDrawer();
            showHideHeaderView(false);
        } else if (tag.equalsIgnoreCase("ForgotFragment")) {
            lockDrawer();
            showHideHeaderView(false);
        } else if (tag.equalsIgnoreCase("ChangePasswordFragment")) {
            lockDrawer();
            showHideHeaderView(false);
        } else {
            showHideHeaderView(true);

            if (tag.equalsIgnoreCase("ManageAppointmentFragment")) {
                unlockDrawer();
            } else if (tag.equalsIgnoreCase("SearchCallFragment")) {
                unlockDrawer();
            } else if (tag.equalsIgnoreCase("MailFragment")) {
                unlockDrawer();
            } else {
                lockDrawer();
            }
        }
    }

    /**
     * Fills the side pane frmContainer rather than the main container and adds no back-stack
     * entry, so a new detail replaces the old one under the fixed tag. CURRENT_TOP, header and
     * drawer stay as they are. commit() throws IllegalStateException if called after the state was
     * saved. The search-call flag is set only when true, so false leaves the fragment's own
     * default.
     */
    public void switchToDetailsFragment(ClsAppointment clsAppointment, boolean fromSearchCall) {
        ManageJobDetailFragment fragment = new ManageJobDetailFragment();
        fragment.setClsAppointment(clsAppointment);
        fragment.setFromTempDisplay(true);
        if (fromSearchCall) {
            fragment.setFromSearchCall(fromSearchCall);
        }
        String tag = "ManageJobDetailFragment1";

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frmContainer, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * The cast throws ClassCastException for a fragment that is not a DialogFragment. Every dialog
     * shown here shares the tag "dialog", which popAll uses to dismiss it.
     */
    public void showDialog(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ((DialogFragment) fragment).show(fragmentTransaction, "dialog");
    }

    /**
     * Pops one entry and does nothing on an empty back stack; CURRENT_TOP is not updated here.
     */
    public void goBack() {
        if (getSupportFragmentManager() != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Resets navigation before each top-level switch: popping with a null name and
     * POP_BACK_STACK_INCLUSIVE removes every back-stack entry, and the dialog tagged "dialog", if
     * showing, is dismissed. The next screen then becomes the root, which is what makes back on it
     * offer to exit when logged in.
     */
    public void popAll() {
        if (getSupportFragmentManager() != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // popBackStack is queued and runs asynchronously on the fragment manager, not
                // before this call returns.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                DialogFragment df = (DialogFragment) fragment;
                df.dismiss();
            }
        }
    }

    /**
     * Returns null when no fragment carries the tag; onBackPressed treats null as no unsaved
     * changes.
     */
    public Fragment getFragmentFromTag(String tag) {
        if (getSupportFragmentManager() != null) {
            return getSupportFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    /**
     * GravityCompat.START is the left edge in left-to-right layouts. The null check only matters
     * before init has run.
     */
    public void openDrawer() {
        if (drawer == null) return;
        drawer.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        if (drawer == null) return;
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks opening it by swipe, while openDrawer
     * from code still works.
     */
    public void lockDrawer() {
        if (drawer == null) return;
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Allows the drawer to be opened by swipe again.
     */
    public void unlockDrawer() {
        if (drawer == null) return;
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onBackPressed() {
        // A fresh lookup instead of the field and without a null check, so the layout must contain
        // drawer_layout.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Example: after switchToManageAppointment the stack is empty, so back asks to exit;
            // after switchToChangePassword it holds one entry and the tag checks below run. Logged
            // out with an empty stack, a login screen matches no tag and the default back finishes
            // the activity.
            if ((getSupportFragmentManager().getBackStackEntryCount() == 0) && PreferenceData.getBoolean(PreferenceData.PREF_IS_LOGGED_IN)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.alert_dialog_title)).setMessage(R.string.are_you_sure_you_want_to_exit_).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(R.string.cancel, null).create();

                alertDialog.show();
            } else if (CURRENT_TOP.equals("ManageReportEquipmentViewFragment")) {
                // The cast relies on each tag being used only by the class of the same name; a
                // fragment of another type under this tag would throw ClassCastException. A
                // missing fragment or isChanged false goes straight back.
                ManageReportEquipmentViewFragment fragment = (ManageReportEquipmentViewFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ReportFragment")) {
                ReportFragment fragment = (ReportFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ManageAccountingDetailsFragment")) {
                ManageAccountingDetailsFragment fragment = (ManageAccountingDetailsFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ManageAccDetailsViewFragment")) {
                ManageAccDetailsViewFragment fragment = (ManageAccDetailsViewFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ManageAccDetailsBillingLocationFragment")) {
                ManageAccDetailsBillingLocationFragment fragment = (ManageAccDetailsBillingLocationFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ManageAccDetailsOtherFragment")) {
                ManageAccDetailsOtherFragment fragment = (ManageAccDetailsOtherFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ManageAccountEquipmentInvoiceViewFragment")) {
                ManageAccountEquipmentInvoiceViewFragment fragment = (ManageAccountEquipmentInvoiceViewFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ManageServicePerformedDetailsFragment")) {
                ManageServicePerformedDetailsFragment fragment = (ManageServicePerformedDetailsFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ManageAccountPartsDialogFragment")) {
                ManageAccountPartsDialogFragment fragment = (ManageAccountPartsDialogFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ManageAccountFragment")) {
                ManageAccountFragment fragment = (ManageAccountFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("ReceivePaymentPopupFragment")) {
                ReceivePaymentPopupFragment fragment = (ReceivePaymentPopupFragment) getFragmentFromTag(CURRENT_TOP);
                if (fragment != null && fragment.isChanged())
                    showIsChangedAlert(fragment);
                else
                    super.onBackPressed();
            } else if (CURRENT_TOP.equals("MapFragment")) {
                MapFragment fragment = (MapFragment) getFragmentFromTag(CURRENT_TOP);
                // While the map is full screen, back calls showHideHeaderAndStatusbar instead of
                // leaving; once isFullScreen is false the next back leaves the map.
                if (fragment != null && fragment.isFullScreen) {
                    fragment.showHideHeaderAndStatusbar();
                } else
                    super.onBackPressed();
            } else
                super.onBackPressed();
        }
    }

    private void showIsChangedAlert(final Fragment fragment) {
        // Not cancelable, so one of the two buttons must be chosen. Button code 1 calls the
        // fragment's own save action and leaves any navigation to that fragment; code 2 dismisses
        // and goes back without saving. ManageAccountingDetailsFragment saves through
        // saveAllData(false) rather than a button handler. The instanceof chain must list every
        // class onBackPressed can pass in, or code 1 does nothing for it.
        ProgressDialogUtility.showAlertWithClickEvent(this,                                             /* Context */
                R.string.alert_dialog_title,                                   /* Title */
                R.string.alert_would_you_like_to_save_the_changes_you_have_made,     /* Message */
                false,                                                          /* Cancelable */
                true,                                                           /* is_positivne_button_needed */
                new ProgressDialogUtility.OnDialogButtonClick() {               /* On Click Button */
                    @Override
                    public void onDialogButtonClick(int buttonClicked) {

                        if (buttonClicked == 1) {
                            if (fragment instanceof ManageReportEquipmentViewFragment) {
                                ((ManageReportEquipmentViewFragment) fragment).onClickBtnSave();
                            } else if (fragment instanceof ReportFragment) {
                                ((ReportFragment) fragment).onClickBtnSave();
                            } else if (fragment instanceof ManageAccountingDetailsFragment) {
                                ((ManageAccountingDetailsFragment) fragment).saveAllData(false);
                            } else if (fragment instanceof ManageAccDetailsViewFragment) {
                                ((ManageAccDetailsViewFragment) fragment).onClickImgSave();
                            } else if (fragment instanceof ManageAccDetailsBillingLocationFragment) {
                                ((ManageAccDetailsBillingLocationFragment) fragment).onClickBtnSave();
                            } else if (fragment instanceof ManageAccDetailsOtherFragment) {
                                ((ManageAccDetailsOtherFragment) fragment).onClickImgSave();
                            } else if (fragment instanceof ManageAccountEquipmentInvoiceViewFragment) {
                                ((ManageAccountEquipmentInvoiceViewFragment) fragment).onClickBtnSave();
                            } else if (fragment instanceof ManageServicePerformedDetailsFragment) {
                                ((ManageServicePerformedDetailsFragment) fragment).onClickBtnSave();
                            } else if (fragment instanceof ManageAccountPartsDialogFragment) {
                                ((ManageAccountPartsDialogFragment) fragment).onClickBtnSave();
                            } else if (fragment instanceof ManageAccountFragment) {
                                ((ManageAccountFragment) fragment).onClickBtnSave();
                            } else if (fragment instanceof ReceivePaymentPopupFragment) {
                                ((ReceivePaymentPopupFragment) fragment).onClickBtnSave();
                            }
                        } else if (buttonClicked == 2) {
                            ProgressDialogUtility.dismiss();
                            // The qualified super skips this class's onBackPressed, so the
                            // unsaved-changes check is not asked again and the default back pops
                            // or finishes.
                            MainFragmentActivity.super.onBackPressed();
                        }
                    }
                },
                R.string.yes,                                                   /* Positive Button */
                R.string.no);                                                   /* Negative Button */
    }

    public void showHideHeaderView(boolean isShow) {
        if (relativeHeader != null) {
            // GONE also removes the header from the layout, giving its space to the content.
            relativeHeader.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderTitle(String title) {
        // Ignored until init has found txtTitle; the text passes through Utility.filter before
        // display.
        if (txtTitle != null) {
            txtTitle.setText(Utility.filter(title));
        }
    }

    /**
     * True while setNavMenu last chose the top-level header; onConfigurationChanged reads it to
     * decide whether the expand button may reappear after rotation.
     */
    private boolean isMenuTemp = false;

    /**
     * Two header modes. true: menu, company and sync buttons shown, back arrow hidden, drawer
     * unlocked, side pane and expand button hidden. false: only the back arrow, drawer locked,
     * expand button offered on tablets or in landscape, side pane left as it is. It overrides the
     * drawer lock switchFragment chose for the tag, and uses init's views without null checks, so
     * it must not run before onCreate.
     */
    public void setNavMenu(boolean isMenuTemp) {
        this.isMenuTemp = isMenuTemp;
        if (isMenuTemp) {
            imgLeft.setVisibility(View.VISIBLE);
            imgLeftArrow.setVisibility(View.GONE);
            imgRight.setVisibility(View.VISIBLE);
            imgSync.setVisibility(View.VISIBLE);

            unlockDrawer();

            setExpandCollapseBtnVisibility(View.GONE);
            setContainerViewVisibility(View.GONE);
        } else {
            imgLeft.setVisibility(View.GONE);
            imgLeftArrow.setVisibility(View.VISIBLE);
            imgRight.setVisibility(View.GONE);
            imgSync.setVisibility(View.GONE);

            lockDrawer();

            setExpandCollapseBtnVisibility(View.VISIBLE);
        }
    }

    private void setContainerViewVisibility(int visibility) {
        // Keeps the button icon in step with the pane: VISIBLE shows ic_merge, GONE or INVISIBLE
        // shows ic_split.
        frmContainer.setVisibility(visibility);
        setExpandCollapseDrawable(visibility == View.VISIBLE);
    }

    private void setExpandCollapseBtnVisibility(int visibility) {
        // The button appears only when VISIBLE is asked for and the device is a tablet or in
        // landscape. Example: a phone in portrait gets GONE even when VISIBLE is passed.
        if (visibility == View.VISIBLE && (Utility.isTablet(MainFragmentActivity.this) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            imgExpandCollapse.setVisibility(View.VISIBLE);
        } else {
            imgExpandCollapse.setVisibility(View.GONE);
        }
    }

    private void setExpandCollapseDrawable(boolean isExpanded) {
        imgExpandCollapse.setImageResource(isExpanded ? R.drawable.ic_merge : R.drawable.ic_split);
    }

    public void setMapMenu(boolean isFullScreen) {
        // Shows imgRight with the icon for the given map mode; its click listener is not changed
        // here.
        imgRight.setVisibility(View.VISIBLE);
        if (isFullScreen) {
            imgRight.setImageResource(R.drawable.ic_full_screen);
        } else {
            imgRight.setImageResource(R.drawable.ic_normal_screen);
        }
    }

    private void setTheme() {
        // The stored theme colour tints header and drawer menu. Color.parseColor accepts forms
        // such as "#RRGGBB" and "#AARRGGBB" and throws IllegalArgumentException for a string it
        // cannot parse. linearNavMenu is reached only when relativeHeader was found.
        if (relativeHeader != null) {
            String themeColor = PreferenceData.getThemeColor();
            relativeHeader.setBackgroundColor(Color.parseColor(themeColor));
            linearNavMenu.setBackgroundColor(Color.parseColor(themeColor));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for changes the activity declares it handles itself, in place of recreation.
        // The side pane is collapsed and the expand button re-evaluated for the new orientation.
        // Example: a phone in detail mode (isMenuTemp false) turned to landscape gets the button
        // back; turned back to portrait it loses it.
        super.onConfigurationChanged(newConfig);
        Utility.log("onConfigurationChanged : " + newConfig.orientation);

        setContainerViewVisibility(View.GONE);
        setExpandCollapseBtnVisibility(!isMenuTemp ? View.VISIBLE : View.GONE);
    }

    /****Switch Fragment***/

    public void switchToSearchCall() {
        // Each top-level switch below first clears the back stack and any dialog, so the new
        // screen becomes the root with nothing to go back to.
        popAll();
        switchFragment(new SearchCallFragment(), "SearchCallFragment", false);
    }

    public void switchToManageAppointment() {
        popAll();
        switchFragment(new ManageAppointmentFragment(), "ManageAppointmentFragment", false);
    }

    public void switchToMail() {
        popAll();
        switchFragment(new MailFragment(), "MailFragment", false);
    }

    public void switchToDashboard() {
        popAll();
        switchFragment(new DashboardFragment(), "DashboardFragment", false);
    }

    public void switchToFutureSchedule() {
        popAll();
        switchFragment(new FutureScheduleFragment(), "FutureScheduleFragment", false);
    }

    public void switchToRolodex() {
        popAll();
        switchFragment(new RolodexFragment(), "RolodexFragment", false);
    }

    public void switchToCheckInOut() {
        popAll();
        switchFragment(new CheckInOutFragment(), "CheckInOutFragment", false);
    }

    public void switchToMyAccount() {
        popAll();
        switchFragment(new MyAccountFragment(), "MyAccountFragment", false);
    }

    public void switchToLogin() {
        popAll();
        switchFragment(new LoginFragment(), "LoginFragment", false);
    }

    public void switchToChangePassword() {
        // Unlike the top-level switches it keeps the stack and adds an entry, so back returns to
        // the calling screen; its tag hides the header and locks the drawer.
        switchFragment(new ChangePasswordFragment(), "ChangePasswordFragment", true);
    }

    /****Click Event***/

    @Override
    public void onClick(View v) {
        // The ids are the ones wired to this listener in init.
        switch (v.getId()) {
            case R.id.imgLeft:
                openDrawer();
                break;

            case R.id.imgLeftArrow:
                // Runs the full back logic, including the exit and save prompts.
                onBackPressed();
                break;

            case R.id.imgRight:
                openCompanyDialog();
                break;

            case R.id.imgSync:
                syncDialog();
                break;

            case R.id.relativeMailCount:
                switchToMail();
                break;

            case R.id.imgExpandCollapse:
                if (frmContainer != null) {
                    // Flips the side pane; setContainerViewVisibility also swaps the icon.
                    setContainerViewVisibility(frmContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Index into the company list of the checked entry. A field rather than a local so the
     * dialog's listeners can write and read it; openCompanyDialog resets it to 0 on each open.
     */
    int selected = 0;

    /**
     * Needs a connection both to open and again on OK. Companies come from the local database and
     * the stored one is preselected. Example: ids "A", "B", "C" with stored id "b" preselect index
     * 1; with no match index 0 stays preselected. Cancel only closes the dialog.
     */
    private void openCompanyDialog() {
        if (!Utility.checkInternetConnection(MainFragmentActivity.this)) {
            toast(MainFragmentActivity.this, "Internet connection required to change Company");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivity.this);
        builder.setTitle("Select company");

        final String companyId = PreferenceData.getCompanyId();

        selected = 0;
        final ArrayList<ClsCompany> list = QueryDatabase.getInstance().getCompanyData();

        String companyNames[] = new String[list.size()];
        int i = 0;
        for (ClsCompany clsCompany : list) {
            companyNames[i] = clsCompany.getCompanyName();

            // Ids compare ignoring case; if several match, the last one wins.
            if (clsCompany.getCompanyId().equalsIgnoreCase(companyId))
                selected = i;

            i++;
        }

        builder.setSingleChoiceItems(companyNames, selected, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes list directly, because companyNames was filled in the same order as
                        // list.
                        selected = which;
                    }
                });

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!Utility.checkInternetConnection(MainFragmentActivity.this)) {
                            toast(MainFragmentActivity.this, "Internet connection required to change Company");
                            return;
                        }

                        // selected holds the last tapped row, or the preselected one when none was
                        // tapped.
                        ClsCompany clsCompany = list.get(selected);
                        checkSync(clsCompany);
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }

    /**
     * Switches the stored company, keeping the previous id and name in the _OLD preferences so
     * startSync can restore them if the download fails. With pending records it first pushes them
     * under a blocking progress dialog; if any remain afterwards the company stays unchanged and
     * an error toast shows, otherwise the switch is stored and a message with arg1 1 hands the
     * company to the handler. With nothing pending the switch is stored and startSync runs at
     * once.
     */
    private void checkSync(final ClsCompany clsCompany) {
        // Pending records are pushed to the server before switching company.
        if (QueryDatabase.getInstance().checkForSync()) {
            // Push new / edited records to server first.
            // Show progress until sync finish
            asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    ProgressDialogUtility.show(MainFragmentActivity.this, "Syncing records, please wait...", false);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Sync all pending records only
                    SyncService.syncAll(MainFragmentActivity.this);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    ProgressDialogUtility.dismiss();

                    // The null check comes after the push, so pending records are pushed even when
                    // no company was given.
                    if (clsCompany == null) {
                        Utility.log(TAG, "clsCompany is NULL, check this....");
                        return;
                    }

                    // Records still pending after syncAll mean the push did not complete, so the
                    // company is not switched.
                    if (QueryDatabase.getInstance().checkForSync()) {
                        toast(MainFragmentActivity.this, "Sync error occured, please try again...");
                        return;
                    }

                    // Store old company if something goes wrong while getting companies for new one:
                    PreferenceData.storeValue(PreferenceData.PREF_COMPANY_ID_OLD, PreferenceData.getCompanyId());
                    PreferenceData.storeValue(PreferenceData.PREF_COMPANY_NAME_OLD, PreferenceData.getString(PreferenceData.PREF_COMPANY_NAME));

                    PreferenceData.setCompanyId(clsCompany.getCompanyId());
                    PreferenceData.setCompanyName(clsCompany.getCompanyName());
                    Utility.log(TAG, "Selected company id:" + clsCompany.getCompanyId());

                    toast(MainFragmentActivity.this, "Company selected Successfully");
                    // arg1 1 selects the company branch of the handler, and obj carries the
                    // company for its retry option; the message is queued, so the handler runs
                    // after onPostExecute returns.
                    Message message=new Message();
                    message.obj=clsCompany;
                    message.arg1=1;
                    handler.sendMessage(message);
                }
            }.execute();
        } else {
            // No pending sync records available, fetch new data from server
            if (clsCompany == null) {
                Utility.log(TAG, "clsCompany is NULL, check this....");
                return;
            }

            // Same rollback copies as in the pushed path.
            PreferenceData.storeValue(PreferenceData.PREF_COMPANY_ID_OLD, PreferenceData.getCompanyId());
            PreferenceData.storeValue(PreferenceData.PREF_COMPANY_NAME_OLD, PreferenceData.getString(PreferenceData.PREF_COMPANY_NAME));

            PreferenceData.setCompanyId(clsCompany.getCompanyId());
            PreferenceData.setCompanyName(clsCompany.getCompanyName());
            Utility.log(TAG, "Selected company id:" + clsCompany.getCompanyId());

            toast(MainFragmentActivity.this, "Company selected Successfully");
            startSync();
        }
    }

    /**
     * Starts the GPS service, registers the result callback, then, only when online, deletes the
     * local records and asks SyncAtLogin for master data of the stored user and company. Callback
     * codes, compared ignoring case: TOKEN_EXPIRED restores the old company, clears the login flag
     * and shows login; SYNC_ERROR restores the old company and shows appointments; SUCCESS
     * refreshes the mail badge, makes the current company the new rollback value, stamps PREF_TIME
     * and shows appointments; any other code does nothing.
     */
    private void startSync() {
        // Runs before the connectivity check, so the GPS service starts even when the sync stops
        // for being offline.
        Utility.startGpsService(MainFragmentActivity.this, MainFragmentActivity.this, null);

        final SyncAtLogin syncAtLogin = new SyncAtLogin(MainFragmentActivity.this);
        syncAtLogin.setCallBack(new CallBack() {
            @Override
            public void onCall(Object data) {
                // The callback data must be a String; anything else throws ClassCastException at
                // this cast.
                String code = Utility.filter((String) data);
                if (code.equalsIgnoreCase(SyncAtLogin.TOKEN_EXPIRED)) {
                    PreferenceData.setCompanyId(PreferenceData.getString(PreferenceData.PREF_COMPANY_ID_OLD));
                    PreferenceData.setCompanyName(PreferenceData.getString(PreferenceData.PREF_COMPANY_NAME_OLD));

                    PreferenceData.storeValue(PreferenceData.PREF_IS_LOGGED_IN, false);
                    switchToLogin();
                } else if (code.equalsIgnoreCase(SyncAtLogin.SYNC_ERROR)) {
                    PreferenceData.setCompanyId(PreferenceData.getString(PreferenceData.PREF_COMPANY_ID_OLD));
                    PreferenceData.setCompanyName(PreferenceData.getString(PreferenceData.PREF_COMPANY_NAME_OLD));
                    switchToManageAppointment();
                } else {
                    if (code.equalsIgnoreCase(SyncAtLogin.SUCCESS)) {
                        setMailCountInTextView();
                        // After success the _OLD copies equal the current company, so a later
                        // failed switch falls back to this one; stamping PREF_TIME keeps the
                        // automatic check quiet for SYNC_INTERVAL.
                        PreferenceData.storeValue(PreferenceData.PREF_COMPANY_ID_OLD, PreferenceData.getCompanyId());
                        PreferenceData.storeValue(PreferenceData.PREF_COMPANY_NAME_OLD, PreferenceData.getString(PreferenceData.PREF_COMPANY_NAME));
                        PreferenceData.storeValue(PreferenceData.PREF_TIME, System.currentTimeMillis());

                        switchToManageAppointment();
                    }
                }
            }
        });

        if (!Utility.checkInternetConnection(MainFragmentActivity.this)) {
            toast(MainFragmentActivity.this, "Internet connection required");
            return;
        }


        // Deletes every local record before the download refills them, so anything not yet pushed
        // would be lost; the checkForSync tests and pushes in the callers come before this.
        QueryDatabase.getInstance().deleteAllRecords();
        syncAtLogin.callMasterData(PreferenceData.getUserId(), PreferenceData.getCompanyId());
    }

    public void updateProfileImage() {
        // The navigation fragment is found by its layout id fragNavigation; nothing happens when
        // it is not there.
        NavigationFragment fragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.fragNavigation);
        if (fragment != null) {
            fragment.notifyImageUpdate();
        }
    }

    /****Sync***/

    private void syncDialog() {
        // PREF_TIME is stamped before the prompt, so even Cancel holds off the automatic check for
        // SYNC_INTERVAL. Only button code 1 starts checkSync.
        PreferenceData.storeValue(PreferenceData.PREF_TIME, System.currentTimeMillis());

        ProgressDialogUtility.showAlertWithClickEvent(MainFragmentActivity.this,                                             /* Context */
                R.string.sync,                                /* Title */
                R.string.sync_msg1,   /* Message */
                false,                                                          /* Cancelable */
                true,                                                           /* is_positivne_button_needed */
                new ProgressDialogUtility.OnDialogButtonClick() {               /* On Click Button */
                    @Override
                    public void onDialogButtonClick(int buttonClicked) {

                        if (buttonClicked == 1) {
                            checkSync();
                        }
                    }
                },
                R.string.ok,                                                   /* Positive Button */
                R.string.cancel);                                                   /* Negative Button */
    }

    /**
     * As in the company variant, startSync runs after the push only when no records remain
     * pending, because it wipes the local tables.
     */
    private void checkSync() {
        // Pending records are pushed to the server before the full sync.
        if (QueryDatabase.getInstance().checkForSync()) {
            // Push new / edited records to server first.
            // Show progress until sync finish
            asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    ProgressDialogUtility.show(MainFragmentActivity.this, "Syncing records, please wait...", false);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Sync all pending records only
                    SyncService.syncAll(MainFragmentActivity.this);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    ProgressDialogUtility.dismiss();
                    // Any record left pending stops the flow here, before startSync could delete
                    // it.
                    if (QueryDatabase.getInstance().checkForSync()) {
                        toast(MainFragmentActivity.this, "Sync error occured, please try again...");
                        return;
                    }
                    startSync();
                }
            }.execute();
        } else {
            // No pending sync records available, fetch new data from server
            startSync();
        }
    }

    /****Check for updated appointment***/

    private final AsyncTaskCompleteListener asyncTaskCompleteListener = new AsyncTaskCompleteListener() {

        @Override
        public ClsNetworkResponse doBackGround(ClsNetworkResponse clsNetworkResponse) {
            // Only a successful response with a body and the appointment-ids request code goes to
            // ParserJobAppointmentIds, and the response is replaced by what parse returns, which
            // carries isJobRecordChanged. Failures and other codes are returned untouched.
            if (clsNetworkResponse.isSuccess() && clsNetworkResponse.getResult_String() != null) {
                switch (clsNetworkResponse.getRequestCode()) {
                    case REQ_GET_JOB_APPOINTMENT_IDS:
                        ParserJobAppointmentIds parser = new ParserJobAppointmentIds(clsNetworkResponse);
                        clsNetworkResponse = parser.parse();
                        break;
                }
            }
            return clsNetworkResponse;
        }

        @Override
        public void onTaskComplete(ClsNetworkResponse clsNetworkResponse) {
            // Runs on the UI thread. When jobs changed, the sync time is stamped so the tick does
            // not prompt again within SYNC_INTERVAL. Accepting pushes pending records first, as the
            // sync button does.
            if (clsNetworkResponse.isSuccess()) {
                // A failed response does nothing, so a network error brings no prompt and no time
                // stamp.
                switch (clsNetworkResponse.getRequestCode()) {
                    case REQ_GET_JOB_APPOINTMENT_IDS:
                        // The badge is refreshed from PreferenceData after every successful check,
                        // whether jobs changed or not.
                        setMailCountInTextView();
                        if (clsNetworkResponse.isJobRecordChanged()) {
                            PreferenceData.storeValue(PreferenceData.PREF_TIME, System.currentTimeMillis());

                            ProgressDialogUtility.showAlertWithClickEvent(MainFragmentActivity.this,                                 /* Context */
                                    R.string.sync,                          /* Title */
                                    R.string.job_record_has_been_changed_would_you_like_to_sync,/* Message */
                                    false,                                  /* Cancelable */
                                    true,                                   /* is_positivne_button_needed */
                                    new ProgressDialogUtility.OnDialogButtonClick() {               /* On Click Button */
                                        @Override
                                        public void onDialogButtonClick(int buttonClicked) {
                                            if (buttonClicked == 1) {
                                                checkSync();
                                            }
                                        }
                                    },
                                    R.string.ok,                                                   /* Positive Button */
                                    R.string.cancel);                                 /* Negative Button */
                        }
                        break;
                }
            }
        }
    };


    /**
     * Raw AsyncTask holding whichever push task was started last by checkSync,
     * checkSync(ClsCompany) or checkSyncInBackground; onDestroy cancels only that one.
     */
    private AsyncTask asyncTask;

    /*
    * Check for sync in background
    * */
    private void checkSyncInBackground() {
        // The silent form of the check: no progress dialog and no deletion. Pending records are
        // pushed first, and the appointment-ids request follows whether or not the push cleared
        // them. The reply arrives in asyncTaskCompleteListener, which prompts when jobs changed.
        if (QueryDatabase.getInstance().checkForSync()) {
            // Push new / edited records to server first.
            asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
                @Override
                protected Void doInBackground(Void... params) {
                    // Sync all pending records only
                    SyncService.syncAll(MainFragmentActivity.this);
                    return null;
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    callJobAppointmentIds(PreferenceData.getUserId(), PreferenceData.getCompanyId());
                }
            }.execute();
        } else {
            callJobAppointmentIds(PreferenceData.getUserId(), PreferenceData.getCompanyId());
        }
    }

    /**
     * Sends a non-multipart request built by NetworkParam.getAppointmentParam for the given user
     * and company; the request code travels as a string so the listener can route the reply.
     * Callers in this class pass the stored user and company ids.
     */
    public void callJobAppointmentIds(String userId, String companyId) {
        Utility.log("Log", "Where from : UserId = " + userId);
        String userIdForCheck = QueryDatabase.getInstance().getColumnFromTable("MasterUserId", "Users", "UserId = " + userId);
        NetworkTask networkTask = new NetworkTask(MainFragmentActivity.this);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(asyncTaskCompleteListener);
        Utility.log("TAG", "UserId(Request) :: " + userIdForCheck + " == " + userId);
        networkTask.setListParams(new NetworkParam().getAppointmentParam(userId, companyId));
        networkTask.execute("https://portal.example/WebAPINew/PointOfService/export-technician-job-appointment-ids", String.valueOf(REQ_GET_JOB_APPOINTMENT_IDS), false);
    }

    /**
     * Declared here but assigned in init; null until then, which setMailCountInTextView checks.
     */
    private TextView txtMailCount = null;

    /**
     * Shows the badge for a positive count and hides it for an empty, zero or negative count; a
     * value that is not a whole number is shown as it stands. Examples: "3" shows 3, "0" hides the
     * badge, "9+" fails parseInt and is shown as "9+".
     */
    public void setMailCountInTextView() {
        Utility.log("TAG", "Executed setMailCountInTextView");
        if (txtMailCount != null) {
            String mailCount = PreferenceData.getMailCount();
            if (Utility.isNotEmpty(mailCount)) {
                try {
                    if (Integer.parseInt(mailCount) > 0) {
                        setMailCountViewVIsibility(View.VISIBLE);
                        txtMailCount.setText(mailCount);
                    } else {
                        txtMailCount.setText("");
                        setMailCountViewVIsibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    txtMailCount.setText(mailCount);
                    setMailCountViewVIsibility(View.VISIBLE);
                    e.printStackTrace();
                }
            } else {
                txtMailCount.setText("");
                setMailCountViewVIsibility(View.GONE);
            }
        }
    }

    private void setMailCountViewVIsibility(int visibility) {
        // Does nothing before init has found the badge.
        if (relativeMailCount != null)
            relativeMailCount.setVisibility(visibility);
    }


    public void fullSyncRequestAfterCreateAddOn() {
        // Offers a full sync: PREF_TIME is stamped first so the minute tick stays quiet, and
        // button code 1 runs checkSync, which pushes pending records before the wipe and download.
        // Unlike the other prompts it passes false for is_positivne_button_needed.
        PreferenceData.storeValue(PreferenceData.PREF_TIME, System.currentTimeMillis());
        ProgressDialogUtility.showAlertWithClickEvent(this,                                 /* Context */
                R.string.sync,                          /* Title */
                R.string.would_you_now_like_to_sync_to_download_the_new_job,/* Message */
                false,                                  /* Cancelable */
                false,                                   /* is_positivne_button_needed */
                new ProgressDialogUtility.OnDialogButtonClick() {               /* On Click Button */
                    @Override
                    public void onDialogButtonClick(int buttonClicked) {
                        if (buttonClicked == 1) {
                            checkSync();
                        }
                    }
                },
                R.string.ok,                                                   /* Positive Button */
                R.string.cancel);                                 /* Negative Button */
    }

    /**
     * At most one checker runs, because startSyncCheckThread stops the previous one before
     * creating a new one.
     */
    private MySyncCheckThread mySyncCheckThread = null;

    @Override
    protected void onResume() {
        super.onResume();
        // The checker lives only while the activity is resumed; onPause stops it.
        startSyncCheckThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSyncCheckThread();
    }

    private void startSyncCheckThread() {
        stopSyncCheckThread();
        mySyncCheckThread = new MySyncCheckThread();
        mySyncCheckThread.start();
    }

    private void stopSyncCheckThread() {
        // Clears the loop flag, interrupts the sleep and waits on the UI thread with join until
        // run returns. The reference is kept, so a later call joins an already finished thread,
        // which returns at once.
        if (mySyncCheckThread != null) {
            mySyncCheckThread.stopThread();
            try {
                mySyncCheckThread.join();
            } catch (InterruptedException e) {

            }
        }
    }

    private class MySyncCheckThread extends Thread {
        /**
         * Read by run on the worker thread and cleared by stopThread from the UI thread.
         */
        boolean isRunning = true;

        public void stopThread() {
            isRunning = false;
            interrupt();
        }

        @Override
        public void run() {
            super.run();
            // Each pass posts arg1 2 to the handler when logged in, then sleeps 60000 ms, one
            // minute; all further checks happen on the handler's thread. The first tick is posted
            // right at start, so each resume gets one immediately.
            while (isRunning) {
                if (PreferenceData.getBoolean(PreferenceData.PREF_IS_LOGGED_IN)) {
                    Utility.log(TAG, "MySyncCheckThread wakes up!!!");
                    Message message = new Message();
                    message.arg1=2;
                    handler.sendMessage(message);
                }

                try {
                    Thread.sleep(60000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created during construction on the main thread, so this no-argument Handler binds to the
     * main looper and messages from the worker thread and from onPostExecute are handled on the UI
     * thread. arg1 1 follows a company switch, arg1 2 is the minute tick.
     */
    private final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg!=null && msg.arg1==1) {
                // If records are still pending the user picks: button code 1 runs startSync
                // anyway, which deletes the local records when online; any other button retries
                // checkSync with the company carried in obj. Nothing pending goes straight to
                // startSync.
                if (QueryDatabase.getInstance().checkForSync()) {
                    ProgressDialogUtility.showAlertWithClickEvent(MainFragmentActivity.this,                                             /* Context */
                            R.string.sync,                                /* Title */
                            R.string.sync_problem,   /* Message */
                            false,                                                          /* Cancelable */
                            true,                                                           /* is_positivne_button_needed */
                            new ProgressDialogUtility.OnDialogButtonClick() {               /* On Click Button */
                                @Override
                                public void onDialogButtonClick(int buttonClicked) {

                                    if (buttonClicked == 1) {
                                        startSync();
                                    }else{
                                        checkSync((ClsCompany)msg.obj);
                                    }
                                }
                            },
                            R.string.ok,                                                   /* Positive Button */
                            R.string.retry);                                                   /* Negative Button */
                }else{
                    startSync();
                }

            }else if (msg!=null && msg.arg1==2) {
                // Skips the tick while SyncService reports a sync in progress.
                if(SyncService.syncing){
                    return;
                }
                // Call sync service for push records first
                if (Utility.checkInternetConnection(MainFragmentActivity.this) && PreferenceData.getBoolean(PreferenceData.PREF_IS_LOGGED_IN)) {
                    // Example: PREF_TIME stamped 12 minutes ago gives 720000 > 600000, so the
                    // background check runs.
                    if(System.currentTimeMillis() - PreferenceData.getLong(PreferenceData.PREF_TIME) > SYNC_INTERVAL) {
                        Utility.log("TAG", "msg handler Sync Dialog Execute");
                        checkSyncInBackground();
                    }
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Image-picker results with ImageFilePath's request codes are forwarded only on RESULT_OK.
        // REQUEST_CAMERA here is unrelated to REQ_GET_JOB_APPOINTMENT_IDS, which is a network
        // request code.
        if (resultCode==RESULT_OK && (requestCode==ImageFilePath.REQUEST_CAMERA || requestCode==ImageFilePath.REQUEST_GALLERY)) {
            // Passes this activity along; results with other codes or without RESULT_OK are
            // dropped here.
            ImageFilePath.onActivityResult(this, requestCode, resultCode, imageReturnedIntent);
        }
    }
}
