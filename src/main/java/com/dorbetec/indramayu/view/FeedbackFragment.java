/*
 * Feedback form made of a rating bar and a comment box of up to 500 characters, sent through
 * FeedbackService while a progress dialog shows. A previously stored draft is put back into the
 * box when the view is created. The static accessors at the bottom expose selectedRating, the host
 * activity, the progress dialog and resetForm to code outside this class.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.Constants;
import unnamed.FeedbackCallback;
import unnamed.FeedbackService;
import unnamed.HideKeyboardTouchListener;
import unnamed.InputTextWatcher;
import unnamed.PreferenceStore;
import unnamed.RatingChangeListener;
import unnamed.Tracker;

public class FeedbackFragment extends BaseFragment {

    private static String TAG = FeedbackFragment.class.getName();

    @InjectView(R.id.rb_rate_bar)
    RatingBar mRatingBar;
    @InjectView(R.id.ed_comment_edit)
    public EditText mInputBox;
    @InjectView(R.id.tv_send_button)
    TextView mSubmitButton;

    private ProgressDialog progressDialog;
    private FeedbackService feedbackService;
    /**
     * Set only through setRatingFor and sent as the rating. The bar's own value is used only to
     * decide whether anything is sent.
     */
    private int selectedRating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackService = new FeedbackService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        view.setOnTouchListener(new HideKeyboardTouchListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null or empty stored draft leaves the box as inflated.
        String savedFeedback = PreferenceStore.getInstance().getString(getActivity(), "KEY_EDITTEXT_FEEDBACK");
        if (!TextUtils.isEmpty(savedFeedback)) {
            mInputBox.setText(savedFeedback);
        }

        mInputBox.addTextChangedListener(new InputTextWatcher(this));
        mRatingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

        AppUtils.setMaxLength(mInputBox, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking starts and ends in onStart and onStop under the class name.
        Tracker.startScreen(activity, TAG);
    }

    @Override
    public void onStop() {
        Tracker.endScreen(activity, TAG);
        super.onStop();
    }

    private void resetForm() {
        mRatingBar.setRating(0);
        mInputBox.setText("");
    }

    @OnClick(R.id.tv_send_button)
    public void onSubmitButtonClicked() {
        String reviewText = mInputBox.getText().toString();
        // Nothing is sent only when the trimmed text is empty and the bar reads 0. For example,
        // blank text with 3 stars is still sent.
        if (reviewText.trim().length() == 0 && mRatingBar.getRating() == 0) {
            return;
        }

        progressDialog = ProgressDialog.show(getActivity(),
                getResources().getString(R.string.title_feedback),
                getResources().getString(R.string.submitting_feedback));

        // The text is sent untrimmed, and the rating comes from selectedRating rather than from
        // the bar.
        feedbackService.send(selectedRating, mInputBox.getText().toString(), new FeedbackCallback(this));
        Tracker.trackEvent(activity, Constants.SUBMIT_FEEDBACK);
    }

    /**
     * Returns the rating it stored.
     */
    public static int setRatingFor(FeedbackFragment fragment, int rating) {
        fragment.selectedRating = rating;
        return rating;
    }

    public static Activity getHostActivity(FeedbackFragment fragment) {
        return fragment.activity;
    }

    public static void resetFormFor(FeedbackFragment fragment) {
        fragment.resetForm();
    }

    /**
     * Null until the first submission that passes the empty check.
     */
    public static ProgressDialog getProgressDialog(FeedbackFragment fragment) {
        return fragment.progressDialog;
    }
}
