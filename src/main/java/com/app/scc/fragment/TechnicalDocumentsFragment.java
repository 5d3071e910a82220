/*
 * Builds an empty DocumentAdapter and starts the technical-document request for jobId as soon as
 * the view exists, with no connection check. doBackGround parses a successful response with
 * ParserTechnicalDocument, and onTaskComplete gives the parsed list to the adapter, sends an
 * expired session to login, or shows the server's message. A tap reads the tapped ClsDocument from
 * the adapter and opens its link with an ACTION_VIEW intent. jobId must be set before the view is
 * created, because the request is built in onViewCreated.
 */
package com.app.scc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.DocumentAdapter;
import com.app.scc.jsonparser.ParserTechnicalDocument;
import com.app.scc.model.ClsDocument;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;

import java.util.ArrayList;

/**
 * "Technical Documents" of the report: asks the server for the job's technical documents
 * (METHOD_GET_TECHNICAL_DOCUMENT) and lists them; a tap opens the document's link, as
 * DocumentFragment opens a remote document. Nothing is stored locally.
 */
public class TechnicalDocumentsFragment extends Fragment implements AsyncTaskCompleteListener, AdapterView.OnItemClickListener {

    /**
     * Request code sent with the call; this screen makes only this one request, so onTaskComplete
     * does not check it.
     */
    private static final int REQ_TECHNICAL_DOCUMENT = 1;
    private String jobId;
    private String custId;
    private DocumentAdapter documentAdapter;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listItems = view.findViewById(R.id.listItems);
        listItems.setEmptyView(view.findViewById(R.id.txtNoItem));
        // The adapter starts empty, so the empty view shows until a response fills the list.
        documentAdapter = new DocumentAdapter(requireActivity());
        listItems.setAdapter(documentAdapter);
        listItems.setOnItemClickListener(this);
        NetworkTask networkTask = new NetworkTask(requireActivity());
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        // The request carries the user, company and job ids; only the job id comes from this
        // fragment.
        networkTask.setListParams(new NetworkParam().getGetDocumentParam(PreferenceData.getUserId(), PreferenceData.getCompanyId(), jobId));
        networkTask.execute(NetworkParam.METHOD_GET_TECHNICAL_DOCUMENT, String.valueOf(REQ_TECHNICAL_DOCUMENT), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Technical Documents");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        if (response.isSuccess() && response.getResult_String() != null) {
            return new ParserTechnicalDocument(response).parse();
        }
        // A failed response, or one without a body, passes through unparsed for onTaskComplete to
        // report.
        return response;
    }

    @Override
    @SuppressWarnings("unchecked")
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
            // The cast takes the response object to be the ArrayList of ClsDocument that the
            // parser produced, which is why the unchecked warning is suppressed.
            documentAdapter.setList((ArrayList<ClsDocument>) response.getObject());
        } else {
            MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        ClsDocument document = documentAdapter.getList().get(pos);
        // The document string is parsed as the link and handed to whichever app can view it.
        requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(document.getDocument())));
    }
}
