/*
 * Shows a web map page in a WebView and lets the user toggle a full-screen mode. The page is
 * reached through a login URL built from the current user's stored email and password, company id
 * and token. onViewCreated binds the WebView and the full-screen button, and onActivityCreated
 * configures and loads the page behind a progress dialog. The page-finished callback dismisses
 * that dialog and reveals the button. Each button tap flips isFullScreen and updates the header,
 * window flags and icon together.
 */
package com.app.scc.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

public class MapFragment extends Fragment implements View.OnClickListener {


    private WebView         webView;
    private ImageView       imgFullScreen;
    /**
     * Starts false and is changed only by showHideHeaderAndStatusbar. Every toggle keeps it in
     * step with the header visibility and window flags.
     */
    public  boolean         isFullScreen = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview);
        imgFullScreen = view.findViewById(R.id.imgFullScreen);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity)requireActivity()).setHeaderTitle("Manage Appointment");
        ((MainFragmentActivity)requireActivity()).setNavMenu(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // LOAD_CACHE_ELSE_NETWORK serves a cached copy when one exists, even if expired, and goes
        // to the network only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        imgFullScreen.setOnClickListener(this);
        // The full-screen button stays hidden but keeps its space until onPageFinished shows it.
        imgFullScreen.setVisibility(View.INVISIBLE);
        // Index 0 of the returned array is used as the email and index 1 as the password.
        // Uri.encode escapes characters such as "&" or "+" so they cannot break the query string,
        // while the company id and token are appended as they are.
        String[] emailAndPassword = QueryDatabase.getInstance().getEmailAndPassword(PreferenceData.getUserId());
        String mapUrl = "https://portal.example/APP.UAT/mobile/default/Login1?emailaddress=" + Uri.encode(emailAndPassword[0]) + "&password=" + Uri.encode(emailAndPassword[1]) + "&companyId=" + PreferenceData.getCompanyId() + "&token=" + PreferenceData.getToken() +
                "&returnUrl=https://portal.example/APP.UAT/mobile/dispatchcenter/mapareaforapp&toShowMap=true";
        // The url carries the login credentials, so it is not logged
        Utility.log("Map Url loading");
        webView.loadUrl(mapUrl);
        // The dialog is shown as not cancelable, so it stays up until onPageFinished dismisses it.
        ProgressDialogUtility.show(requireActivity(), "Map Initializing...", false);
        // The client is attached after loadUrl. Its onPageFinished closes the progress dialog and
        // then makes the full-screen button usable.
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, final String url) {
                ProgressDialogUtility.dismiss();
                imgFullScreen.setVisibility(View.VISIBLE);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The full-screen button is the only view this listener is attached to.
            case R.id.imgFullScreen:
                showHideHeaderAndStatusbar();
                break;
        }
    }

    /**
     * Toggles between normal and full-screen mode. Starting from false, the first tap sets true,
     * hides the header, adds FLAG_FULLSCREEN, clears FLAG_FORCE_NOT_FULLSCREEN and shows the
     * normal-screen icon; the next tap reverses each step. The two flags are always switched
     * opposite to each other.
     */
    public void showHideHeaderAndStatusbar() {
        isFullScreen = !isFullScreen;
        ((MainFragmentActivity)requireActivity()).showHideHeaderView(!isFullScreen);
        Utility.log("tag", "isFullScreen : " + isFullScreen);
        if (isFullScreen) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            imgFullScreen.setImageResource(R.drawable.ic_normal_screen);
        } else {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            imgFullScreen.setImageResource(R.drawable.ic_full_screen);
        }
    }

}
