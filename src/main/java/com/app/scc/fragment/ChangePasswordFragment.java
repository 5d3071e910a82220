/*
 * Reuses ForgotFragment's edtEmail field and send method for a change-password request, with its
 * own layout and checks. The email field is prefilled from the credentials stored for the current
 * user id. Submit checks email, then password, then the confirmation, and shows only the first
 * failure.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.NetworkParam;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

/**
 * Shown after a login whose reply says the password must change; sends the change-password
 * request and returns to Login, where the user signs in with the new password.
 */
public class ChangePasswordFragment extends ForgotFragment {

    private EditText edtPassword, edtConfirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // edtEmail is inherited from ForgotFragment, so this override must assign it from its own
        // layout.
        edtEmail = view.findViewById(R.id.edtEmail);
        edtPassword = view.findViewById(R.id.edtPassword);
        edtConfirmPassword = view.findViewById(R.id.edtConfirmPassword);
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> onClickSubmit());
        // Element 0 of the stored pair is treated as the email.
        edtEmail.setText(Utility.filter(QueryDatabase.getInstance().getEmailAndPassword(PreferenceData.getUserId())[0]));
    }

    @Override
    protected void onClickSubmit() {
        String email = edtEmail.getText().toString().trim();
        // Unlike the email, the password is not trimmed, so spaces count. "abc " and "abc" fail
        // the match check.
        String password = edtPassword.getText().toString();
        if (!Utility.isNotEmpty(email)) {
            MainFragmentActivity.toast(requireActivity(), "Please enter email address");
        } else if (!Utility.isNotEmpty(password)) {
            MainFragmentActivity.toast(requireActivity(), "Please enter your password");
        } else if (!password.equals(edtConfirmPassword.getText().toString())) {
            MainFragmentActivity.toast(requireActivity(), "Password and confirm password do not match");
        } else {
            send(new NetworkParam().getChangePswdParam(email, password), NetworkParam.METHOD_CHANGE_PSWD);
        }
    }
}
