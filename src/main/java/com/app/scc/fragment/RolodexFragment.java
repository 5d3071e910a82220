/*
 * Shows the stored Rolodex rows at once and then, if a connection is found, asks the server for
 * fresh ones through NetworkTask. doBackGround hands a successful response with a body to
 * ParserRolodex; onTaskComplete redraws the list from the table on success, sends an expired
 * session to login, and shows the server message otherwise. The list is filled only from the
 * table, never from the response object.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.jsonparser.ParserRolodex;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

/**
 * Drawer screen "Rolodex": the company's vendor/payer contacts from the local Rolodex table,
 * refreshed from the server when online. Read-only.
 */
public class RolodexFragment extends Fragment implements AsyncTaskCompleteListener {

    /**
     * Request code passed to execute as a string; this screen makes only this one request, so
     * onTaskComplete does not check the code.
     */
    private static final int REQ_ROLODEX = 1;
    private ListView listItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listItems = view.findViewById(R.id.listItems);
        listItems.setEmptyView(view.findViewById(R.id.txtNoItem));
        // Drawn before any request so the screen has content offline or while the request runs.
        showRows();
        // Offline, no request is made and no message is shown; the stored rows stay as they are.
        if (Utility.checkInternetConnection(requireActivity())) {
            NetworkTask networkTask = new NetworkTask(requireActivity());
            networkTask.setIsMultipart(false);
            networkTask.setmCallback(this);
            networkTask.setListParams(new NetworkParam().getRolodexParam(PreferenceData.getUserId(), PreferenceData.getCompanyId(), ""));
            networkTask.execute(NetworkParam.METHOD_GET_ROLODEX, String.valueOf(REQ_ROLODEX), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Rolodex");
        ((MainFragmentActivity) requireActivity()).setNavMenu(true);
    }

    private void showRows() {
        listItems.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, QueryDatabase.getInstance().getRolodexData()));
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        if (response.isSuccess() && response.getResult_String() != null) {
            return new ParserRolodex(response).parse();
        }
        // A failed response, or one without a body, passes through unparsed for onTaskComplete to
        // report.
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        // Dismissed before the isAdded check, so the progress dialog closes even when the user has
        // already left the screen.
        ProgressDialogUtility.dismiss();
        if (!isAdded()) {
            return;
        }
        if (response.isTokenExpired()) {
            MainFragmentActivity.toast(requireActivity(), "Session expired! Please login again...");
            ((MainFragmentActivity) requireActivity()).switchToLogin();
        } else if (response.isSuccess()) {
            // Reads the table again; the response object itself is not used.
            showRows();
        } else {
            MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
        }
    }
}
