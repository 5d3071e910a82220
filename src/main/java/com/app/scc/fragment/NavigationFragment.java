/*
 * Builds the navigation drawer menu and keeps its header up to date. Each menu row and the logout
 * button is registered in onViewCreated, and onClick routes it by view id to a screen switch on
 * the hosting MainFragmentActivity, then closes the drawer. notifyImageUpdate refreshes the
 * header: the unread mail badge from preferences, the user's name from the local database, and the
 * profile picture. Once the picture has loaded, the same cached image file is decoded into the
 * background view. The method first runs from onActivityCreated, after the views are bound, and it
 * is public so the host can run it again when this data changes.
 */
package com.app.scc.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.cache.FileCache;
import com.app.scc.cache.ImageLoader;
import com.app.scc.cache.OnImageLoadedInterface;
import com.app.scc.cache.RoundedImageBuilder;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.ui.ImageViewProgress;
import com.app.scc.utility.Utility;

public class NavigationFragment extends Fragment implements View.OnClickListener {

    private static final int REQ_FORGOT_PSWD = 1;

    /**
     * Each row is a click target whose view id selects one case in onClick.
     */
    private LinearLayout linearDashboard, linearMail, linearSearchCall, linearRolodex, linearManageAppointment;
    private LinearLayout linearCheckInOut, linearLogout, linearAccount, linearFutureSchedule;
    private Button btnLogout;
    /**
     * All view fields stay null until onViewCreated binds them, which is why notifyImageUpdate and
     * setMailCountInTextView check for null before use.
     */
    private TextView txtName,txtMailCount = null;
    private ImageViewProgress imgProfile;

    private ImageView imgBg;

    public NavigationFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_navigation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtMailCount = view.findViewById(R.id.txtMailCount);
        linearDashboard = view.findViewById(R.id.linearDashboard);
        linearDashboard.setOnClickListener(this);

        linearManageAppointment = view.findViewById(R.id.linearManageAppointment);
        linearManageAppointment.setOnClickListener(this);

        linearSearchCall = view.findViewById(R.id.linearSearchCall);
        linearSearchCall.setOnClickListener(this);

        linearMail = view.findViewById(R.id.linearMail);
        linearMail.setOnClickListener(this);

        linearRolodex = view.findViewById(R.id.linearRolodex);
        linearRolodex.setOnClickListener(this);

        linearCheckInOut = view.findViewById(R.id.linearCheckInOut);
        linearCheckInOut.setOnClickListener(this);

        linearLogout = view.findViewById(R.id.linearLogout);
        linearLogout.setOnClickListener(this);

        linearAccount = view.findViewById(R.id.linearAccount);
        linearAccount.setOnClickListener(this);

        linearFutureSchedule = view.findViewById(R.id.linearFutureSchedule);
        linearFutureSchedule.setOnClickListener(this);

        btnLogout = view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);

        txtName = view.findViewById(R.id.txtName);
        imgProfile = view.findViewById(R.id.imgProfile);
        imgBg = view.findViewById(R.id.imgBg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so the header views are already bound when
        // they are filled for the first time.
        notifyImageUpdate();
    }

    @Override
    public void onClick(View v) {
        // Every case casts the host to MainFragmentActivity and switches screens before closing
        // the drawer. requireActivity throws IllegalStateException if a click arrives after the
        // fragment is detached.
        switch (v.getId()) {
            case R.id.linearDashboard:
                ((MainFragmentActivity) requireActivity()).switchToDashboard();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;

            case R.id.linearManageAppointment:
                ((MainFragmentActivity) requireActivity()).switchToManageAppointment();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;

            case R.id.linearSearchCall:
                ((MainFragmentActivity) requireActivity()).switchToSearchCall();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;

            case R.id.linearMail:
                ((MainFragmentActivity) requireActivity()).switchToMail();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;

            case R.id.linearRolodex:
                ((MainFragmentActivity) requireActivity()).switchToRolodex();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;

            case R.id.linearCheckInOut:
                ((MainFragmentActivity) requireActivity()).switchToCheckInOut();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;
            // The logout row and btnLogout lead to the same switchToLogin call.
            case R.id.linearLogout:
                ((MainFragmentActivity) requireActivity()).switchToLogin();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;
            case R.id.linearAccount:
                ((MainFragmentActivity) requireActivity()).switchToMyAccount();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;
            case R.id.linearFutureSchedule:
                ((MainFragmentActivity) requireActivity()).switchToFutureSchedule();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;
            case R.id.btnLogout:
                ((MainFragmentActivity) requireActivity()).switchToLogin();
                ((MainFragmentActivity) requireActivity()).closeDrawer();
                break;
        }
    }

    /**
     * Order matters only for what appears first: the badge and name update right away, while the
     * picture loads later on the posted runnable.
     */
    public void notifyImageUpdate() {
        setMailCountInTextView();
        if (txtName != null) {
            // The name is looked up by the user id held in PreferenceData, so it follows whichever
            // user is currently stored there.
            txtName.setText(Utility.filter(QueryDatabase.getInstance().getNameFromUser(PreferenceData.getUserId())));
        }
        if (imgProfile != null) {
            // post defers the load until imgProfile is attached to the window. The loader takes
            // imgProfile's own context, so the runnable also runs once the fragment is detached.
            imgProfile.post(new Runnable() {
                @Override
                public void run() {


                    // The URL is read when the runnable runs, not when notifyImageUpdate is
                    // called, so it reflects the database at that later moment.
                    String dbUrl = QueryDatabase.getInstance().getProfilePictureFromUser(PreferenceData.getUserId());
                    // A TYPE_ROUND builder rounds the profile picture, and ic_default_profile_blue
                    // is the placeholder passed to the loader.
                    new ImageLoader(imgProfile.getContext()).displayImageFromUrl(dbUrl, imgProfile, R.drawable.ic_default_profile_blue, new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.TYPE_ROUND, 0), new OnImageLoadedInterface() {
                        @Override
                        public void onImageLoaded() {
                            if (imgBg != null) {
                                // The background reuses the file FileCache holds for the same
                                // dbUrl instead of downloading again. BitmapFactory.decodeFile
                                // returns null when that file cannot be decoded.
                                imgBg.setImageBitmap(BitmapFactory.decodeFile(FileCache.getFile(dbUrl).getAbsolutePath()));
                            }
                        }
                    }, 0);


                }
            });
        }
    }

    /**
     * Shows the badge only for a count greater than zero. For example, "3" is shown as "3"; "0" or
     * "-5" hides the badge and clears its text; a value Utility.isNotEmpty rejects also hides it.
     */
    private void setMailCountInTextView() {
        if (txtMailCount != null) {
            String mailCount = PreferenceData.getMailCount();
            if (Utility.isNotEmpty(mailCount)) {
                try {
                    int mailNumber = Integer.parseInt(mailCount);
                    if (mailNumber > 0) {
                        txtMailCount.setVisibility(View.VISIBLE);
                        txtMailCount.setText(mailCount);
                    } else {
                        txtMailCount.setVisibility(View.GONE);
                        txtMailCount.setText("");
                    }
                } catch (NumberFormatException e) {
                    txtMailCount.setVisibility(View.VISIBLE);
                    txtMailCount.setText(mailCount);
                    e.printStackTrace();
                }
            } else {
                txtMailCount.setVisibility(View.GONE);
                txtMailCount.setText("");
            }
        }
    }

}
