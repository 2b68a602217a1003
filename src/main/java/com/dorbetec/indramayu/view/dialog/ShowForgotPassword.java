/*
 * Dialog that takes text for a password reset, passes it to FeedbackService.resetPassword, and
 * then switches to a done view. The send button drives both phases. While done is false, it hides
 * the keyboard, ignores blank input, shows a progress dialog and starts the request. Once done is
 * true, it resets done and closes both dialogs. The instance is retained across configuration
 * changes, so done and progressDialog keep their values when the view is rebuilt, and
 * onViewCreated picks the matching layout.
 */
package com.dorbetec.indramayu.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import unnamed.BaseDialogFragment;
import unnamed.FeedbackService;
import unnamed.ProgressDialogs;
import unnamed.ResetPasswordCallback;

public class ShowForgotPassword extends BaseDialogFragment
{

    @InjectView(R.id.et_forget_password)
    EditText mailpassword;

    @InjectView(R.id.tv_send_button)
    public TextView submit;

    @InjectView(R.id.ll_reset_edit)
    public LinearLayout editlayout;

    @InjectView(R.id.ll_reset_done)
    public LinearLayout donelayout;
    // Public, as the views above, for ResetPasswordCallback: it dismisses the progress and sets
    // done once the reset is sent.
    public ProgressDialog progressDialog;

    private FeedbackService resetService;

    /**
     * Read by onViewCreated and resetButtonClicked to choose between the edit phase and the done
     * phase.
     */
    public boolean done;
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps this instance, with done and progressDialog, across configuration changes.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, 0);
        resetService = new FeedbackService(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View result = inflater.inflate(R.layout.show_forget_password, null);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched here because resetButtonClicked needs it and the activity is available at this
        // point.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The label is set to submit first and then overwritten with OK in the done phase.
        submit.setText(R.string.feedback_submit);

        if (!done) {
            editlayout.setVisibility(View.VISIBLE);
            donelayout.setVisibility(View.GONE);
        } else {
            submit.setText(R.string.button_ok);
            editlayout.setVisibility(View.GONE);
            donelayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_send_button)
    public void resetButtonClicked()
    {
        // The keyboard is hidden in both phases.
        inputMethodManager.hideSoftInputFromWindow(mailpassword.getWindowToken(), 0);

        if (!done)
        {
            String password = mailpassword.getText().toString().trim();
            // Blank or whitespace-only input returns without showing a progress dialog or sending
            // a request.
            if(password.length()==0)
                return;
            progressDialog = ProgressDialogs.show(context, getString(R.string.login_title),
                    getString(R.string.submitting_feedback));

            sendReset();

        }
        else
        {
            // Resetting done means a later onViewCreated on this retained instance shows the edit
            // phase again.
            done = false;
            dismissAll();

        }

    }

    private void sendReset()
    {
        // Sends the trimmed text, matching the empty check above.
        // ResetPasswordCallback receives this fragment.
        resetService.resetPassword(mailpassword.getText().toString().trim(), new ResetPasswordCallback(this));
    }
    

    private void dismissAll()
    {
        // progressDialog is null when no request was ever started.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        dismiss();
    }

}
