/*
 * Shows the login form and signs the user in, either offline by matching the email and the MD5 of
 * the password against the local user table, or online through a login web call. When online,
 * checkSync first pushes pending local records on a background AsyncTask. The main-thread handler
 * then either offers a retry or goes on to callLogin. A successful server login leads either to
 * the password-change screen or to a company chooser, which clears local records and starts a
 * master sync. PREF_IS_LOGGED_IN is forced false on attach and on each failure and is set true
 * only in startNext. Screen changes are posted as messages to a pause handler that is paused and
 * resumed with the fragment.
 */
package com.app.scc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.MySqliteDatabaseHelper;
import com.app.scc.database.QueryDatabase;
import com.app.scc.interfaces.CallBack;
import com.app.scc.interfaces.KeyInterface;
import com.app.scc.jsonparser.ParserLogin;
import com.app.scc.model.ClsCompany;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.service.SyncService;
import com.app.scc.sync.SyncAtLogin;
import com.app.scc.ui.permission.OnRequestPermission;
import com.app.scc.ui.permission.RequestPermission;
import com.app.scc.utility.MyFragmentPauseHandler;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName : LoginFragment This class open Login screen if user is not login.
 */
public class LoginFragment extends Fragment implements KeyInterface, View.OnClickListener, OnRequestPermission {
    /**
     * Receives navigation messages whose obj is the tag of the fragment to open; onResume gives it
     * the current activity and resumes it, and onPause pauses it.
     */
    private final MyFragmentPauseHandler fragPausehandler = new MyFragmentPauseHandler();
    private static final String TAG = "LoginFragment";
    private EditText edtEmail, edtPassword;
    private Button btnLogin;
    private TextView txtForgotPswd;
    private CheckBox chkRemember;

    /**
     * Used both as the handler message code after a sync and as the network request code, so
     * responses carrying any other code are ignored in both login callbacks.
     */
    private final static int REQ_LOGIN = 1;
    private FloatingActionButton btnLogEnable;
    /**
     * Measured width of the logo in pixels. It stays 0 until the first pre-draw pass and is then
     * reused for the input panel and handed to ForgotFragment.
     */
    private int logoWidth = 0;

    /**
     * Lets onPermissionGrantedClick and onPermissionDeniedClick tell this storage request apart
     * from the location request.
     */
    private static final int EXTERNAL_STORAGE_REQUEST_PERMISSION = 110;
    private RequestPermission requestPermission = null;

    private FloatingActionMenu btnSetting;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Asks for storage write permission through RequestPermission; the result comes back to
     * onPermissionGrantedClick or onPermissionDeniedClick with this request code.
     */
    public void getExternalStoragePermissionForLogFile() {
        List<String> permList = new ArrayList<String>();
        permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        requestPermission = new RequestPermission(requireActivity(), this, permList, EXTERNAL_STORAGE_REQUEST_PERMISSION);
        requestPermission.requestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only forwards when a request was started by getExternalStoragePermissionForLogFile;
        // before that the helper is null.
        if (requestPermission != null)
            requestPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @see com.app.scc.ui.permission.OnRequestPermission#onPermissionGrantedClick(int)
     */
    @Override
    public void onPermissionGrantedClick(int requestCode) {
        if (requestCode == EXTERNAL_STORAGE_REQUEST_PERMISSION) {
            // Granting the permission toggles logging, so a grant while logging is on would turn
            // it off.
            setLogEnableDisable();
        }
    }

    /**
     * @see com.app.scc.ui.permission.OnRequestPermission#onPermissionDeniedClick(int)
     */
    @Override
    public void onPermissionDeniedClick(int requestCode) {
        if (requestCode == EXTERNAL_STORAGE_REQUEST_PERMISSION) {
            // Denial is only logged and the log setting is left unchanged.
            Utility.log("TAG", "External Storage Permission Denied By User");
        } else if (requestCode == Utility.LOCATION_REQUEST_PERMISSION) {
            // Set 0 for latitude and longitude if permission denied
            PreferenceData.storeValue(PreferenceData.PREF_LONGITUDE, "00000");
            PreferenceData.storeValue(PreferenceData.PREF_LATITUDE, "00000");
            Utility.log("TAG", "Location Permission Denied By User");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every attach marks the user as logged out, so the flag turns true only after startNext
        // runs.
        PreferenceData.storeValue(PreferenceData.PREF_IS_LOGGED_IN, false);
    }

    private void init(View view) {
        edtEmail = view.findViewById(R.id.edtEmail);
        edtPassword = view.findViewById(R.id.edtPassword);
        btnLogin = view.findViewById(R.id.btnLogin);
        txtForgotPswd = view.findViewById(R.id.txtForgotPswd);
        chkRemember = view.findViewById(R.id.chkRemember);

        btnLogin.setOnClickListener(this);
        txtForgotPswd.setOnClickListener(this);
        chkRemember.setOnClickListener(this);


        // The logo and the input panel are both sized to the logo width before the saved
        // credentials are filled in.
        setUserInputViewWidth(view);

        // Credentials are prefilled only while Remember is set, from the values
        // saveEmailPasswordInPreferance stored on the last login attempt.
        if (PreferenceData.getBoolean(PreferenceData.PREF_IS_REMEMBER)) {
            chkRemember.setChecked(true);
            edtEmail.setText(Utility.filter(PreferenceData.getString(PreferenceData.PREF_EMAIL)));
            edtPassword.setText(Utility.filter(PreferenceData.getString(PreferenceData.PREF_PSWD)));
        } else {
            chkRemember.setChecked(false);
        }

        btnSetting = view.findViewById(R.id.btnSetting);
        btnSetting.setClosedOnTouchOutside(true);

        view.findViewById(R.id.btnClearData).setOnClickListener(this);
        view.findViewById(R.id.btnReSync).setOnClickListener(this);
        btnLogEnable = view.findViewById(R.id.btnLogEnable);
        btnLogEnable.setOnClickListener(this);
        setLogButtonText();
    }


    /**
     * The label shows the action the button will take, which is the opposite of the current
     * PREF_IS_LOG_ENABLE value.
     */
    private void setLogButtonText() {
        if (PreferenceData.getBoolean(PreferenceData.PREF_IS_LOG_ENABLE)) {
            btnLogEnable.setLabelText(getString(R.string.disable_log));
        } else {
            btnLogEnable.setLabelText(getString(R.string.enable_log));
        }

    }


    private void setUserInputViewWidth(View view) {
        final ImageView imgLogo = view.findViewById(R.id.imgLogo);

        final RelativeLayout realtiveUserInputView = view.findViewById(R.id.realtiveUserInputView);
        if (logoWidth <= 0) {
            // The logo is not measured yet, so wait until it is about to be drawn
            // to read its width and size both views to it.
            imgLogo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the sizing runs once and not on every
                    // later frame.
                    imgLogo.getViewTreeObserver().removeOnPreDrawListener(this);
                    logoWidth = imgLogo.getMeasuredWidth();

                    imgLogo.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                    realtiveUserInputView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Returning true lets the current frame draw with the new layout params.
                    return true;
                }
            });
        } else {
            // A width is already known, for example after a configuration change, so both views
            // are resized at once without waiting for a draw pass.
            imgLogo.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            realtiveUserInputView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling the sync task stops it from reaching onPostExecute, which would otherwise
        // call requireActivity on a detached fragment.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                if (validate()) {
                    // The Remember and email preferences are saved before either login path runs.
                    saveEmailPasswordInPreferance();

                    // This fragment is passed as the permission listener, and its denied callback
                    // is where the LOCATION_REQUEST_PERMISSION branch stores the placeholder
                    // coordinates.
                    Utility.startGpsService(requireContext(), requireActivity(), this);

                    // With a connection, pending records are synced and then the server is asked.
                    // Without one, only the local user table decides.
                    if (Utility.checkInternetConnection(requireActivity()))
                        checkSync();
                    else {
                        String email = edtEmail.getText().toString().trim();
                        String password = edtPassword.getText().toString();
                        // The email is trimmed, but the password is hashed exactly as typed,
                        // spaces included.
                        boolean isLoginSuccess = QueryDatabase.getInstance().checkUserExists(email,
                                Utility.md5(password));
                        if (isLoginSuccess) {
                            MainFragmentActivity.toast(requireActivity(), "Successfully logged in");
                            // Offline success skips the company chooser and the master sync, so
                            // the company selected last time stays in effect.
                            startNext();
                        } else {
                            MainFragmentActivity.toast(requireActivity(), "User does not exist");
                            PreferenceData.storeValue(PreferenceData.PREF_IS_LOGGED_IN, false);
                        }
                    }
                }
                break;
            case R.id.txtForgotPswd:
                ForgotFragment fragment = new ForgotFragment();
                // Passing the measured width lets the forgot-password screen match this layout
                // without measuring again.
                fragment.setLogoWidth(logoWidth);
                ((MainFragmentActivity) requireActivity()).switchFragment(fragment,
                        "ForgotFragment", true);
                break;
            case R.id.btnClearData:
                // Clearing deletes the local data and all preferences. It then starts a fresh
                // MainFragmentActivity and finishAffinity closes the existing task.
                QueryDatabase.getInstance().onDelete();
                PreferenceData.clearPref();
                btnSetting.close(false);
                MainFragmentActivity.toast(requireActivity(),
                        getString(R.string.msg_success_clear_all_app_data_and_cache));
                startActivity(new Intent(requireActivity(), MainFragmentActivity.class));
                requireActivity().finishAffinity();
                break;
            case R.id.chkRemember:
                // The preference follows each tap right away, and saveEmailPasswordInPreferance
                // reads it at login time.
                PreferenceData.storeValue(PreferenceData.PREF_IS_REMEMBER, ((CheckBox) view).isChecked());
                break;
            case R.id.btnReSync:
                // No sync runs here. A full resync happens on the next login, because choosing a
                // company always deletes local records before the master sync.
                btnSetting.close(true);
                MainFragmentActivity.toast(requireActivity(),
                        "Please log in again to perform new full resync");
                break;
            case R.id.btnLogEnable:
                btnSetting.close(false);
                setLogEnableDisable();
                break;
            default:
                break;
        }
    }

    private void setLogEnableDisable() {
        // Flips PREF_IS_LOG_ENABLE and then refreshes the button label to match.
        if (!PreferenceData.getBoolean(PreferenceData.PREF_IS_LOG_ENABLE)) {
            PreferenceData.storeValue(PreferenceData.PREF_IS_LOG_ENABLE, true);
            Utility.toast(requireActivity(), getString(R.string.log_enabled_successfully));
        } else {
            PreferenceData.storeValue(PreferenceData.PREF_IS_LOG_ENABLE, false);
            Utility.toast(requireActivity(), getString(R.string.log_disabled_successfully));
        }
        setLogButtonText();
    }

    private void saveEmailPasswordInPreferance() {
        // The email is written only while Remember is checked, so an unchecked box leaves the last
        // remembered email in place.
        if (PreferenceData.getBoolean(PreferenceData.PREF_IS_REMEMBER)) {
            PreferenceData.storeValue(PreferenceData.PREF_EMAIL, edtEmail.getText().toString().trim());
        }
        // Only the email is remembered; a password kept by an earlier version is cleared.
        PreferenceData.storeValue(PreferenceData.PREF_PSWD, "");
    }

    /**
     * Deletes every cache entry except one named "lib", then the SQLite database file, then all
     * preferences.
     */
    public void clearApplicationData() {
        File cacheDirectory = requireActivity().getCacheDir();
        if (cacheDirectory.exists()) {
            String[] fileNames = cacheDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteDir(new File(cacheDirectory, fileName));
                    Log.e("TAG", "File /data/data/APP_PACKAGE/" + fileName + " DELETED ");
                }
            }
        }
        requireActivity().deleteDatabase(MySqliteDatabaseHelper.DATABASE_NAME);
        PreferenceData.clearPref();
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false with earlier
     * siblings already removed. For example, for a directory holding files x and y, it deletes x,
     * then y, then the directory, and returns the result of that last delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private boolean validate() {
        // Length is tested on the raw text, while the email is trimmed only where it is used.
        if (edtEmail.getText().toString().length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter email address");
            return false;
        } else if (edtPassword.getText().toString().length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter your password");
            return false;
        }
        return true;
    }

    private void checkSync() {
        // checkForSync reports whether local records still need uploading; only then is the
        // blocking progress dialog and background sync run.
        if (QueryDatabase.getInstance().checkForSync()) {
            asyncTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    ProgressDialogUtility.show(requireActivity(), "Syncing " +
                            "records, please wait...", false);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    SyncService.syncAll(requireActivity());
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    ProgressDialogUtility.dismiss();
                    // The result goes back through the handler so the outcome is checked again on
                    // the thread that owns the handler.
                    handler.sendEmptyMessage(REQ_LOGIN);
                }
            };
            asyncTask.execute();
        } else {
            callLogin();
        }

    }

    private AsyncTask asyncTask;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Records still pending after a sync trigger a dialog. A button value of 1 logs in
            // anyway, and any other value runs checkSync again, which can repeat for as long as
            // the sync keeps failing.
            if (QueryDatabase.getInstance().checkForSync()) {
                ProgressDialogUtility.showAlertWithClickEvent(requireActivity(),
                        R.string.sync
                        , R.string.sync_problem,
                        false, true, new ProgressDialogUtility.OnDialogButtonClick() {

                            @Override
                            public void onDialogButtonClick(int which) {
                                if (which == 1) {
                                    callLogin();
                                } else {
                                    checkSync();
                                }
                            }
                        }, R.string.ok, R.string.retry);
            } else {
                callLogin();
            }

        }
    };

    private void setReSyncSuccessfulToast(int resource) {
        MainFragmentActivity.toast(requireActivity(), requireActivity().getString(resource));

    }

    private void callLogin() {
        // Sends email and password to the login endpoint with a non-multipart request; the
        // listener below handles the reply.
        NetworkTask objNetworkTask = new NetworkTask(requireActivity());
        objNetworkTask.setIsMultipart(false);
        objNetworkTask.setmCallback(new AsyncTaskCompleteListener() {

            @Override
            public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
                // Only a successful, non-empty reply to the login request is parsed; anything else
                // is passed on unchanged so onTaskComplete can show its message.
                if (response.isSuccess()
                        && response.getResult_String() != null && response.getRequestCode() == REQ_LOGIN) {
                    return new ParserLogin(response).parse();
                } else {
                    return response;
                }
            }

            @Override
            public void onTaskComplete(ClsNetworkResponse response) {
                if (response.getRequestCode() == REQ_LOGIN) {
                    ProgressDialogUtility.dismiss();
                    if (response.isSuccess()) {
                        MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
                        // A changed-password flag sends the user to ChangePasswordFragment instead
                        // of the company chooser, and the logged-in flag stays false.
                        if (response.isPasswordChanged()) {
                            Message msg = new Message();
                            msg.obj = "ChangePasswordFragment";
                            fragPausehandler.sendMessage(msg);
                        } else {
                            openCompanyChoiceDialog();
                        }

                    } else {
                        MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
                        // A failed login leaves the user on this screen with the flag cleared.
                        PreferenceData.storeValue(PreferenceData.PREF_IS_LOGGED_IN, false);
                    }
                }
            }
        });

        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        Utility.log("Email : " + email);
        objNetworkTask.setListParams(new NetworkParam().getLoginParam(email, password));
        objNetworkTask.execute("https://portal.example/SCC.WebAPINew/Account/Login", String.valueOf(REQ_LOGIN), true);
    }

    /**
     * The dialog is kept in a field, and selected is shared between the list click and the OK
     * handler.
     */
    private AlertDialog dialog;
    private int selected;

    /**
     * Open company choice dialog after successful login.
     */
    private void openCompanyChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Select company");

        // Get old selected company id
        String oldCompanyId = PreferenceData.getCompanyId();
        // Falls back to the first company when the stored id matches none.
        selected = 0;
        final ArrayList<ClsCompany> companies = QueryDatabase.getInstance().getCompanyData();
        final String[] items = new String[companies.size()];
        for (int index = 0; index < companies.size(); index++) {
            ClsCompany company = companies.get(index);
            items[index] = company.getCompanyName();
            // Ids match case-insensitively, and the last match wins. For ids "A", "b" and "a" with
            // stored id "A", selected ends as 2.
            if (company.getCompanyId().equalsIgnoreCase(oldCompanyId)) {
                selected = index;
            }
        }

        builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping an item only records the index; nothing is stored until OK.
                selected = which;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                ClsCompany company = companies.get(selected);
                // Saves the chosen company id and name, then starts a full master sync for it.
                PreferenceData.setCompanyId(company.getCompanyId());
                PreferenceData.setCompanyName(company.getCompanyName());
                Utility.log(TAG, "Selected company id:" + company.getCompanyId());
                startSync(false);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            // Cancel does nothing, so the user stays on the login screen with PREF_IS_LOGGED_IN
            // still false.
            public void onClick(DialogInterface dialog, int id) {
            }
        });


        dialog = builder.create();
        try {
            // A failure to show the dialog is only printed, which also leaves the user logged out.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSync(final boolean isFromReSync) {
        SyncAtLogin objSyncAtLogin = new SyncAtLogin(requireActivity());
        objSyncAtLogin.setCallBack(new CallBack() {

            @Override
            public void onCall(Object data) {
                // TOKEN_EXPIRED clears the login flag, SYNC_ERROR stops, and SUCCESS records the
                // sync time and opens the next screen unless this is a resync. Any other status is
                // ignored.
                String status = Utility.filter((String) data);
                if (status.equalsIgnoreCase(SyncAtLogin.TOKEN_EXPIRED)) {
                    PreferenceData.storeValue(PreferenceData.PREF_IS_LOGGED_IN, false);
                } else if (status.equalsIgnoreCase(SyncAtLogin.SYNC_ERROR)) {
                    return;
                } else if (status.equalsIgnoreCase(SyncAtLogin.SUCCESS)) {
                    PreferenceData.storeValue(PreferenceData.PREF_TIME, System.currentTimeMillis());
                    if (!isFromReSync) {
                        startNext();
                    }
                }
            }
        });
        // All local records are deleted before the master sync is requested, so the sync rebuilds
        // them for the chosen user and company.
        QueryDatabase.getInstance().deleteAllRecords();
        // Call for master sync
        objSyncAtLogin.callMasterData(PreferenceData.getUserId(), PreferenceData.getCompanyId()
        );
    }

    /**
     * Refreshes the profile image and mail count in the activity, marks the user logged in, then
     * posts the appointment screen.
     */
    private void startNext() {
        ((MainFragmentActivity) requireActivity()).updateProfileImage();
        ((MainFragmentActivity) requireActivity()).setMailCountInTextView();

        PreferenceData.storeValue(PreferenceData.PREF_IS_LOGGED_IN, true);
        Message msg = new Message();
        msg.obj = "ManageAppointmentFragment";
        fragPausehandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragPausehandler != null) {
            // The activity is set before resuming so that delivered messages switch fragments on
            // the current activity.
            fragPausehandler.setActivity(requireActivity());
            fragPausehandler.resume();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragPausehandler != null) {
            // While paused the handler is told to hold off, so navigation posted from callbacks is
            // not run during pause.
            fragPausehandler.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the logo width after a configuration change, using the width stored from the
        // first measurement.
        setUserInputViewWidth(getView());
    }

}
