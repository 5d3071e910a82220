/*
 * Reads the signed-in user's id from preferences once the view exists, then fills four views: name
 * and email from the local user table through QueryDatabase, the company name from preferences,
 * and the profile picture loaded by URL through ImageLoader as a round image. Nothing is written
 * back, so the screen shows the local data as it stood when the view was created.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.cache.ImageLoader;
import com.app.scc.cache.RoundedImageBuilder;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.ui.ImageViewProgress;
import com.app.scc.utility.Utility;

/**
 * Drawer screen "My Account": the signed-in user's picture, name, email and current company.
 */
public class MyAccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String userId = PreferenceData.getUserId();
        QueryDatabase queryDatabase = QueryDatabase.getInstance();
        ((TextView) view.findViewById(R.id.txtName)).setText(Utility.filter(queryDatabase.getNameFromUser(userId)));
        ((TextView) view.findViewById(R.id.txtEmail)).setText(queryDatabase.getEmailAndPassword(userId)[0]);
        ((TextView) view.findViewById(R.id.txtCompany)).setText(Utility.filter(PreferenceData.getString(PreferenceData.PREF_COMPANY_NAME)));
        ImageViewProgress imgProfile = view.findViewById(R.id.imgProfile);
        // The picture's URL comes from the user row; ImageLoader also gets the default profile
        // drawable and a TYPE_ROUND builder that shapes the loaded image.
        new ImageLoader(requireActivity()).displayImageFromUrl(queryDatabase.getProfilePictureFromUser(userId), imgProfile,
                R.drawable.ic_default_profile_blue, new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.TYPE_ROUND, 0), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("My Account");
        ((MainFragmentActivity) requireActivity()).setNavMenu(true);
    }
}
