/*
 * Shows a consent screen where ticking a checkbox enables the confirm button. Its text carries two
 * tappable ranges that each open a web page. onViewCreated builds the linked text, hides the
 * notification row where needed and disables the button. onCheckBoxChanged then keeps the button's
 * enabled state equal to the checkbox. Confirming logs an event, sets auto login, stores that the
 * terms step is finished, opens the walkthrough and finishes the host activity.
 */
package com.dorbetec.indramayu.view.terms;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.WebViewActivity;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.DisplayUtils;
import unnamed.Navigator;
import unnamed.ProfileService2;

public class TermsFragment extends BaseFragment {

    @InjectView(R.id.btn_confirm)
    AppCompatButton mBtnConfirm;

    @InjectView(R.id.cb_terms)
    CheckBox mCbTerms;

    @InjectView(R.id.cb_text)
    TextView mCbText;

    @InjectView(R.id.notification_permission)
    RelativeLayout mNotificationPermission;

    ProfileService2 termsPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so it exists before any click can reach onBtnConfirmClick.
        termsPreferences = new ProfileService2(activity);
        url = "tnc_pp_screen";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTermsText();
        // The button starts disabled, and only onCheckBoxChanged enables it.
        mBtnConfirm.setEnabled(false);
    }

    @OnCheckedChanged(R.id.cb_terms)
    public void onCheckBoxChanged() {
        // The enabled state always mirrors the checkbox: checked enables the button and unchecked
        // disables it.
        if(!mCbTerms.isChecked())
            mBtnConfirm.setEnabled(false);
        else
            mBtnConfirm.setEnabled(true);
    }

    @OnClick(R.id.btn_confirm)
    public void onBtnConfirmClick() {

        AnalyticsTracker.logEvent(activity, "tnc_pp_lanjut_button");

        // Both flags are written before navigation. Finishing the activity afterwards means back
        // from the walkthrough does not return to this screen.
        termsPreferences.setAutoLogin(true);
        AppPreferences.getInstance(activity).saveTncFinish(true);

        Navigator.openWalkthrough(activity);
        activity.finish();
    }

    private void setupTermsText() {

        // Span positions below are fixed character offsets into this localized string. They must
        // be moved if its wording changes, and an end past the string's length makes setSpan
        // throw.
        SpannableString termsText = new SpannableString(getString(R.string.text_terms_and_conditions));

        // Colours characters 52 to 69, since the end index 70 is exclusive. The clickable span
        // below covers the same range.
        termsText.setSpan(new ForegroundColorSpan(0xff00ffff), 52, 70, 0);
        termsText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(R.string.web_terms_and_condition, "tnc_screen");
            }
        }, 52, 70, 0);

        // The second link covers characters 75 to 91, leaving the text between 70 and 75 unlinked.
        termsText.setSpan(new ForegroundColorSpan(0xff00ffff), 75, 92, 0);
        termsText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(R.string.title_web_privacy_policy, "privacy_policy_screen");
            }
        }, 75, 92, 0);

        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpan
        // handlers.
        mCbText.setMovementMethod(LinkMovementMethod.getInstance());
        mCbText.setText(termsText, TextView.BufferType.SPANNABLE);


        // setMargins takes pixels, so on tablets this sets a fixed left 20 and top 30 pixel offset
        // whatever the screen density.
        if(DisplayUtils.isTablet(activity)){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCbText.getLayoutParams();
            params.setMargins(20, 30, 0, 0);
            mCbText.setLayoutParams(params);
        }

        //hide notification permission below API 33
        if(Build.VERSION.SDK_INT < 33){
            mNotificationPermission.setVisibility(View.GONE);
        }

    }

    /**
     * title is a string resource id, resolved here into the x-title extra. analytics travels as
     * the screen_name extra.
     */
    private void openWebPage(int title, String analytics){
        Intent i = new Intent(getActivity(), WebViewActivity.class);
        i.putExtra("x-title", getString(title));
        i.putExtra("screen_name", analytics);
        startActivity(i);
    }
}
