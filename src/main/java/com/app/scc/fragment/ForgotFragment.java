/*
 * Validates the typed email, then sends a non-multipart forgot-password request through
 * NetworkTask with this fragment as the callback. doBackGround parses the reply with
 * ParserForgotPswd, but only when the call succeeded and returned a body. onTaskComplete dismisses
 * the progress dialog, shows the response's display message, and goes back one screen on success.
 * If setLogoWidth is called before the view is created, it sizes the logo and the input block to
 * that width.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.jsonparser.ParserForgotPswd;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Sends the forgot-password request for the entered email. The header stays hidden (MainFragmentActivity).
 */
public class ForgotFragment extends Fragment implements AsyncTaskCompleteListener {

    /**
     * Request code passed to NetworkTask.execute, as text, as its second argument.
     */
    private static final int REQ_ACCOUNT = 1;
    private int logoWidth;
    protected EditText edtEmail;

    public void setLogoWidth(int logoWidth) {
        this.logoWidth = logoWidth;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtEmail = view.findViewById(R.id.edtEmail);
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> onClickSubmit());
        // Zero, the default when setLogoWidth was never called, keeps the widths from the layout.
        if (logoWidth > 0) {
            view.findViewById(R.id.imgLogo).setLayoutParams(new LinearLayout.LayoutParams(logoWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.findViewById(R.id.realtiveUserInputView).setLayoutParams(new LinearLayout.LayoutParams(logoWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected void onClickSubmit() {
        String email = edtEmail.getText().toString().trim();
        // Input that isValidEmail rejects stops here with a toast, and no request is sent.
        if (!Utility.isValidEmail(email)) {
            MainFragmentActivity.toast(requireActivity(), "Please enter valid email address");
            return;
        }
        send(new NetworkParam().getForgotPswdParam(email), NetworkParam.METHOD_FORGOT_PSWD);
    }

    /**
     * Protected so subclasses can send their own params to their own URL while keeping this
     * fragment as the callback.
     */
    protected void send(ArrayList<ClsKeyValue> params, String url) {
        NetworkTask networkTask = new NetworkTask(requireActivity());
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        networkTask.setListParams(params);
        networkTask.execute(url, String.valueOf(REQ_ACCOUNT), true);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        // A failed call or one without a body is returned unparsed, so onTaskComplete still gets a
        // response whose message it can show.
        if (response.isSuccess() && response.getResult_String() != null) {
            return new ParserForgotPswd(response).parse();
        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        // The progress dialog is dismissed in every outcome, before the message toast.
        ProgressDialogUtility.dismiss();
        MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
        // The screen goes back only on success; on failure the user stays on the form and can try
        // again.
        if (response.isSuccess()) {
            ((MainFragmentActivity) requireActivity()).goBack();
        }
    }
}
