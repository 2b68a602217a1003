/*
 * Dialog that shows an email address and offers to bind a Google or Facebook account. The caller
 * sets the listener, email and account strings before the view is created; onViewCreated reads
 * them once to fill the text and hide unused rows. Each of the three buttons reports to the
 * listener and then dismisses the dialog.
 */
package com.dorbetec.indramayu.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import unnamed.BaseDialogFragment;

public class BindAccountDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.email_message)
    TextView mEmailMessage;

    @InjectView(R.id.facebook_container)
    LinearLayout mFacebookLayout;

    @InjectView(R.id.registered_facebook)
    TextView mRegisteredFacebook;

    @InjectView(R.id.google_container)
    LinearLayout mGoogleLayout;

    @InjectView(R.id.registered_google)
    TextView mRegisteredGoogle;

    @InjectView(R.id.connect_with_google)
    AppCompatButton mGoogleButton;

    @InjectView(R.id.connect_with_facebook)
    AppCompatButton mFacebookButton;

    /**
     * Must be set before any button is clicked, because each click handler calls it without a null
     * check.
     */
    private BindAccountListener listener;

    private String googleAccount;

    private String facebookAccount;

    private String email;

    public void setListener(BindAccountListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_account, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmailMessage.setText(email);
        // A null or empty account hides both its button and its container. Otherwise the label is
        // formatted with the account name.
        if (TextUtils.isEmpty(googleAccount)) {
            mGoogleButton.setVisibility(View.GONE);
            mGoogleLayout.setVisibility(View.GONE);
        } else {
            mRegisteredGoogle.setText(getString(R.string.label_register_by_google, googleAccount));
        }

        if (TextUtils.isEmpty(facebookAccount)) {
            mFacebookButton.setVisibility(View.GONE);
            mFacebookLayout.setVisibility(View.GONE);
        } else {
            mRegisteredFacebook.setText(getString(R.string.label_register_by_facebook, facebookAccount));
        }
    }

    /**
     * These setters take effect only if called before onViewCreated, since the values are read
     * only there.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setGoogleAccount(String email) {
        this.googleAccount = email;
    }

    public void setFacebookAccount(String email) {
        this.facebookAccount = email;
    }

    @OnClick(R.id.connect_with_google)
    public void onBindGoogleAccountClicked() {
        // The listener is called before dismiss, so it runs while the dialog is still attached.
        listener.onBindGoogle();
        dismiss();
    }

    @OnClick(R.id.connect_with_facebook)
    public void onBindFacebookAccountClicked() {
        listener.onBindFacebook();
        dismiss();
    }

    @OnClick(R.id.cancel_action)
    public void onCancelBindAccountClicked() {
        listener.onCancel();
        dismiss();
    }

    /**
     * One callback per button of the dialog: cancel, Google and Facebook.
     */
    public interface BindAccountListener {
        void onCancel();

        void onBindGoogle();

        void onBindFacebook();
    }
}
