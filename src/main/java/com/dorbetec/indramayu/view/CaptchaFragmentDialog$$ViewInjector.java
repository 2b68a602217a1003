/*
 * Binds the views of CaptchaFragmentDialog's layout into its fields and wires three button clicks
 * to its handler methods, as a ButterKnife Injector. inject looks up each id in source and casts
 * the view it finds into the matching target field. For the refresh, decline and agree buttons it
 * also attaches a debounced listener that calls onCaptchaRefreshed, onTermConditionDeclined or
 * onTermConditionAgreed. reset later nulls every field that inject set, so the target stops
 * holding views. The field names and ids here must stay in step with the @InjectView and @OnClick
 * annotations on the dialog.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class CaptchaFragmentDialog$$ViewInjector<T extends com.dorbetec.indramayu.view.CaptchaFragmentDialog> implements ButterKnife.Injector<T> {
    /**
     * Each findRequiredView call passes a description naming the field and, where one is bound,
     * the method; ButterKnife puts it in the error it raises when the id is missing from the
     * layout.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.captcha_image_view, "field 'mCaptchaImageView'");
        target.mCaptchaImageView = finder.castView(view, R.id.captcha_image_view, "field 'mCaptchaImageView'");
        view = finder.findRequiredView(source, R.id.captcha_edittext, "field 'mCaptchaEditText'");
        target.mCaptchaEditText = finder.castView(view, R.id.captcha_edittext, "field 'mCaptchaEditText'");
        // The single local view is reused for every lookup, so each setOnClickListener must run
        // before view is reassigned to the next id, or the listener lands on the wrong widget.
        view = finder.findRequiredView(source, R.id.captcha_button_refresh, "field 'mCaptchaRefreshButton' and method 'onCaptchaRefreshed'");
        target.mCaptchaRefreshButton = finder.castView(view, R.id.captcha_button_refresh, "field 'mCaptchaRefreshButton'");
        // DebouncingOnClickListener drops clicks that follow the previous one too quickly, so a
        // double tap on refresh calls onCaptchaRefreshed once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onCaptchaRefreshed();
                    }
                });
        view = finder.findRequiredView(source, R.id.term_condition_object_no, "field 'mTermConditionNoButton' and method 'onTermConditionDeclined'");
        target.mTermConditionNoButton = finder.castView(view, R.id.term_condition_object_no, "field 'mTermConditionNoButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onTermConditionDeclined();
                    }
                });
        view = finder.findRequiredView(source, R.id.term_condition_object_yes, "field 'mTermConditionYesButton' and method 'onTermConditionAgreed'");
        target.mTermConditionYesButton = finder.castView(view, R.id.term_condition_object_yes, "field 'mTermConditionYesButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onTermConditionAgreed();
                    }
                });
        view = finder.findRequiredView(source, R.id.term_condition_object_content, "field 'mTermConditionTextView'");
        target.mTermConditionTextView = finder.castView(view, R.id.term_condition_object_content, "field 'mTermConditionTextView'");
        view = finder.findRequiredView(source, R.id.captcha_object_title, "field 'mCaptchaTitleTextView'");
        target.mCaptchaTitleTextView = finder.castView(view, R.id.captcha_object_title, "field 'mCaptchaTitleTextView'");
        view = finder.findRequiredView(source, R.id.captcha_status, "field 'mCaptchaStatusTextView'");
        target.mCaptchaStatusTextView = finder.castView(view, R.id.captcha_status, "field 'mCaptchaStatusTextView'");
    }

    /**
     * Clears the eight fields set in inject; the click listeners stay attached to the views
     * themselves.
     */
    @Override public void reset(T target) {
        target.mCaptchaImageView = null;
        target.mCaptchaEditText = null;
        target.mCaptchaRefreshButton = null;
        target.mTermConditionNoButton = null;
        target.mTermConditionYesButton = null;
        target.mTermConditionTextView = null;
        target.mCaptchaTitleTextView = null;
        target.mCaptchaStatusTextView = null;
    }
}
