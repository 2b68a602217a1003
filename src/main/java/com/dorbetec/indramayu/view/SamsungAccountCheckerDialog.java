/*
 * A dialog fragment that shows an email address and asks the user to continue or decide later,
 * reports the choice to a listener the caller supplies, then dismisses itself. Callers set the
 * email and the listener before the dialog is shown: the email is read once when the view is
 * created, and both button handlers call the listener without a null check.
 */
package com.dorbetec.indramayu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import unnamed.BaseDialogFragment;

public class SamsungAccountCheckerDialog extends BaseDialogFragment {
    @InjectView(R.id.emailText)
    TextView mEmailText;
    @InjectView(R.id.continueButton)
    AppCompatButton mContinueButton;
    @InjectView(R.id.laterButton)
    AppCompatButton mLaterButton;

    private String email;
    private AccountCheckerListener listener;

    public void setListener(AccountCheckerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment host adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.dialog_samsung_account_checker, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null email leaves the layout's text as it is, and a setEmail call after this point
        // does not change the shown text.
        if (email != null) {
            mEmailText.setText(email);
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @OnClick(R.id.continueButton)
    public void onContinueButtonClicked() {
        // The listener is notified before dismiss, so it runs while the dialog is still showing.
        listener.onContinue();
        dismiss();
    }

    @OnClick(R.id.laterButton)
    public void onCancelButtonClicked() {
        listener.onCancel();
        dismiss();
    }

    /**
     * Each button press delivers exactly one of these two callbacks, after which the dialog
     * dismisses.
     */
    public interface AccountCheckerListener {
        void onContinue();
        void onCancel();
    }
}
