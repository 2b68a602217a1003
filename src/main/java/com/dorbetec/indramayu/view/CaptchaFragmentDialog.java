/*
 * Shows a dialog that asks the user to type the text drawn in a captcha image before confirming,
 * and reports the outcome through CaptchaResultListener. The layout's views are bound into the
 * annotated fields, and onViewCreated builds a CaptchaGenerator sized from dimension resources.
 * refreshCaptcha then draws its bitmap and clears the answer field; onResume and the refresh
 * button repeat that. The agree button checks connectivity and compares the typed text with the
 * generator's text, while decline reports failure directly. Each report is skipped while listener
 * is null, so setListener should be called before the buttons are used.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.utilities.CustomTypefaceSpan;

import unnamed.BaseDialogFragment;
import unnamed.CaptchaGenerator;
import unnamed.ConnectivityUtil;
import unnamed.DefaultValues;
import unnamed.DisplayUtils;
import unnamed.FontUtils;
import unnamed.ToastHelper;

public class CaptchaFragmentDialog extends BaseDialogFragment implements TextWatcher {

    private static final String TAG = CaptchaFragmentDialog.class.getSimpleName();

    private CaptchaResultListener listener;

    /**
     * Stored in onAttach and used as the context for the dark-mode check, colours, the
     * connectivity check and toasts.
     */
    private Activity activity;

    @InjectView(R.id.captcha_edittext)
    EditText mCaptchaEditText;

    @InjectView(R.id.captcha_image_view)
    ImageView mCaptchaImageView;

    @InjectView(R.id.captcha_button_refresh)
    ImageButton mCaptchaRefreshButton;

    @InjectView(R.id.term_condition_object_no)
    AppCompatButton mTermConditionNoButton;

    @InjectView(R.id.term_condition_object_yes)
    AppCompatButton mTermConditionYesButton;

    @InjectView(R.id.term_condition_object_content)
    TextView mTermConditionTextView;

    @InjectView(R.id.captcha_object_title)
    TextView mCaptchaTitleTextView;

    @InjectView(R.id.captcha_status)
    TextView mCaptchaStatusTextView;

    /**
     * Created in onViewCreated; refreshCaptcha, the agree handler and afterTextChanged all read
     * it, so none of them may run before the view exists.
     */
    private CaptchaGenerator captchaHelper;

    public void setListener(CaptchaResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_captcha, container);
        // The feature is requested while the view is still being created, so the dialog shows no
        // system title bar; setTitle writes the title into mCaptchaTitleTextView instead.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().gravity = Gravity.FILL_HORIZONTAL;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DisplayUtils.isDarkMode(activity)) {
            mCaptchaRefreshButton.setBackgroundColor(activity.getColor(R.color.captcha_refresh_background_dark));
        }
        // The terms text starts hidden and becomes visible only when the arguments carry a true
        // redeem_confirmation_message flag, which also relabels the two buttons yes and no.
        mTermConditionTextView.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelSize(R.dimen.captcha_image_width);
        int height = getResources().getDimensionPixelSize(R.dimen.captcha_image_height);

        captchaHelper = new CaptchaGenerator(width, height);

        if (getArguments() != null && getArguments().getBoolean("redeem_confirmation_message")) {
            mTermConditionTextView.setVisibility(View.VISIBLE);
            mTermConditionYesButton.setText(R.string.message_box_yes);
            mTermConditionNoButton.setText(R.string.message_box_no);
        }

        FontUtils.applyFont(getActivity(), 5, mTermConditionNoButton, mTermConditionYesButton);

        // The span runs from 0 to span.length(), so the whole title uses the typeface that
        // FontUtils loads for index 5.
        Typeface tfBody = FontUtils.loadTypeface(getActivity(), 5);
        CustomTypefaceSpan calibriTypefaceSpan = new CustomTypefaceSpan("", tfBody);
        SpannableString span = new SpannableString(GlobalApplication.getInstance().getString(R.string.message_captcha_title));
        span.setSpan(calibriTypefaceSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitle(span);
        refreshCaptcha();
        mCaptchaEditText.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new captcha is drawn and the field cleared each time onResume() runs, so an earlier answer
        // never carries over.
        refreshCaptcha();
    }

    @OnClick(R.id.captcha_button_refresh)
    void onCaptchaRefreshed() {
        refreshCaptcha();
    }

    @OnClick(R.id.term_condition_object_yes)
    public void onTermConditionAgreed() {
        // With no connection the answer is not checked: a long toast shows and the listener, if
        // set, gets false.
        boolean available = ConnectivityUtil.isConnected(activity);
        if (!available) {
            ToastHelper.show(activity, R.string.error_no_internet, Toast.LENGTH_LONG);
            if (listener != null) {
                listener.isCorrect(false);
            }
            return;
        }
        // The comparison ignores case, so typing abCD matches a generated ABcd. A wrong answer
        // shows the red failure message and draws a new captcha, which also clears the field.
        boolean answerAreSame = mCaptchaEditText.getText().toString().equalsIgnoreCase(captchaHelper.getText());
        if (answerAreSame && listener != null) {
            listener.isCorrect(true);
        } else {
            mCaptchaStatusTextView.setTextColor(Color.RED);
            mCaptchaStatusTextView.setText(R.string.message_captcha_failed);
            refreshCaptcha();
        }
    }

    @OnClick(R.id.term_condition_object_no)
    public void onTermConditionDeclined() {
        if (listener != null) {
            listener.isCorrect(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // n/a
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // n/a
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Acts only once at least four characters are typed: a mismatch redraws the captcha and
        // empties the field, and a match enables the yes button. The empty text that
        // refreshCaptcha writes stays under the limit, so clearing the field does not cause
        // another redraw.
        if (editable.toString() != null && editable.toString().length() >= 4) {
            Log.d(TAG, "editable: " + editable.toString() + ", captcha: " + captchaHelper.getText());
            if (!editable.toString().equalsIgnoreCase(captchaHelper.getText())) {
                refreshCaptcha();
            } else {
                mTermConditionYesButton.setEnabled(true);
            }
        }
    }

    public void setTitle(CharSequence title) {
        mCaptchaTitleTextView.setText(title);
    }

    public void refreshCaptcha() {
        // a preset text takes precedence over a freshly generated captcha
        if (TextUtils.isEmpty(DefaultValues.EMPTY_TEXT)) {
            captchaHelper.refresh();
        } else {
            captchaHelper.setText(DefaultValues.EMPTY_TEXT);
        }
        // The image is set after the generator's text changes, so the bitmap shows the text the
        // answer is compared against; clearing the field drops any earlier answer.
        mCaptchaImageView.setImageBitmap(captchaHelper.getBitmap());
        mCaptchaEditText.setText("");
    }

    /**
     * Receives true only for a correct answer given while connected, and false when offline or
     * when the user declines.
     */
    public interface CaptchaResultListener {
        void isCorrect(boolean answerAreSame);
    }
}
