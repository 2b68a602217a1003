/*
 * Dialog that asks the user to type the text of a captcha image and reports the outcome to a
 * CaptchaListener. onCreate sizes a CaptchaGenerator from dimension resources, and onViewCreated
 * restores or creates the captcha text and shows its bitmap. The positive button compares the
 * input case-insensitively. On a match it reports true, or, when offline, shows a network error
 * toast and closes. On a mismatch it turns the title red and draws a new captcha. The captcha text
 * and the typed input survive recreation through the saved state bundle.
 */
package com.dorbetec.indramayu.view.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import unnamed.ConnectivityUtil;
import unnamed.BaseDialogFragment;
import unnamed.CaptchaGenerator;
import unnamed.CaptchaListener;
import unnamed.ToastHelper;

public class CaptchaDialogFragment extends BaseDialogFragment
{
    /**
     * Bundle keys for the captcha text and the user's typed text, written in onSaveInstanceState
     * and read in restoreCaptcha.
     */
    private static final String KEY_CAPTCHA_TEXT = "KEY_CAPTCHA_TEXT";
    private static final String KEY_CAPTCHA_INPUT_TEXT = "KEY_CAPTCHA_INPUT_TEXT";

    @InjectView(R.id.show_alert_dialog_negative)
    public TextView showAlertDialogNegative;
    @InjectView(R.id.show_alert_dialog_title)
    public TextView showAlertDialogTitle;

    @InjectView(R.id.captcha_image_view)
    ImageView mCaptchaImageView;
    @InjectView(R.id.et_captcha)
    EditText mInputCaptchaEditText;
    @InjectView(R.id.tv_captcha_title)
    TextView showAlertTitle;

    protected CaptchaGenerator captcha;
    /**
     * May stay null; every call through it checks for null first.
     */
    private CaptchaListener callback;

    public void setCallback(CaptchaListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, 0);

        // Built in onCreate, before onViewCreated reads it, so the bitmap has the pixel size of
        // the captcha_image dimensions.
        captcha = new CaptchaGenerator(getResources().getDimensionPixelSize(R.dimen.captcha_image_width),
                getResources().getDimensionPixelSize(R.dimen.captcha_image_height));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result = inflater.inflate(R.layout.show_alert_dialog, container);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setTitle(getResources().getString(R.string.redeem_progress_title));
        restoreCaptcha(savedInstanceState);
    }

    private void restoreCaptcha(Bundle bundle)
    {
        String savedInput = null;
        String savedImage = null;
        if (bundle != null)
        {
            savedInput = bundle.getString(KEY_CAPTCHA_INPUT_TEXT);
            savedImage = bundle.getString(KEY_CAPTCHA_TEXT);
        }

        // Saved text is reused so that a recreated dialog shows the same captcha. With no bundle,
        // or with empty saved text, a fresh captcha is drawn.
        if (!TextUtils.isEmpty(savedImage))
        {
            captcha.setText(savedImage);
        }
        else
        {
            captcha.refresh();
        }

        // Typed input is restored only when it is non-empty.
        if (!TextUtils.isEmpty(savedInput))
        {
            mInputCaptchaEditText.setText(savedInput);
        }

        // Show the current captcha image
        mCaptchaImageView.setImageBitmap(captcha.getBitmap());
    }

    @OnClick(R.id.captcha_image_refresh)
    public void refreshCaptcha()
    {
        // Clearing the input keeps old text from being checked against the new captcha.
        mInputCaptchaEditText.setText("");
        captcha.refresh();
        mCaptchaImageView.setImageBitmap(captcha.getBitmap());
    }

    @OnClick(R.id.show_alert_dialog_positive)
    public void onPositiveButtonClicked()
    {
        if (isInputValid())
        {
            // The input is cleared on a match before the network check, whichever branch follows.
            mInputCaptchaEditText.setText("");

            // When offline, the dialog closes without calling the callback. When online, this
            // method reports true and does not dismiss the dialog.
            if (!ConnectivityUtil.isConnected(context))
            {
                ToastHelper.show(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                dismiss();

            }
            else
            {
                if (callback != null)
                {
                    callback.onCaptchaResult(true);
                }
            }
        }
        else
        {
            // The red error title stays in place, because refreshCaptcha does not reset it.
            showAlertTitle.setText(getActivity().getString(R.string.title_captcha_error));
            showAlertTitle.setTextColor(Color.RED);
            refreshCaptcha();
        }
    }

    @OnClick(R.id.show_alert_dialog_negative)
    public void onNegativeButtonClicked()
    {
        // Cancel reports false when a callback is set and then closes the dialog in either case.
        if (callback != null)
        {
            callback.onCaptchaResult(false);
        }
        dismiss();
    }

    private boolean isInputValid()
    {
        String input = mInputCaptchaEditText.getText().toString();
        // Empty input is rejected first; after that, case is ignored. For captcha text aB3k, the
        // input AB3K passes and ab3 fails.
        return !TextUtils.isEmpty(input) && input.equalsIgnoreCase(captcha.getText());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saving the text lets restoreCaptcha redraw the same captcha instead of a new one.
        outState.putString(KEY_CAPTCHA_TEXT, captcha.getText());
        outState.putString(KEY_CAPTCHA_INPUT_TEXT, mInputCaptchaEditText.getText().toString());

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        // Cancelling clears the typed text but does not call the callback.
        mInputCaptchaEditText.setText("");
    }
}
