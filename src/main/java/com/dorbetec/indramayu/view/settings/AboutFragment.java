/*
 * Shows an about screen with the app version, the device model and the profile's email, plus three
 * buttons that each open WebViewActivity with a title and a screen name. The profile is read in
 * onCreateView and the views are filled in onViewCreated. A button click makes all three buttons
 * unclickable, and onResume makes them clickable again, so each visit opens at most one page.
 * Clicks reach the three public handlers through the injector's listeners.
 */
package com.dorbetec.indramayu.view.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.WebViewActivity;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.ProfileService2;

public class AboutFragment extends BaseFragment {

  @InjectView(R.id.tv_app_version)
  TextView mTvVersionNumber;
  @InjectView(R.id.tv_app_description)
  TextView mTvAppDescription;
  @InjectView(R.id.tv_user_email)
  TextView mTvUserEmail;
  @InjectViews({ R.id.button_open_source, R.id.button_service, R.id.button_privacy })
  List<AppCompatButton> mButtons;

  /**
   * ButterKnife.apply runs this for every button in mButtons; the index argument is ignored.
   */
  static final ButterKnife.Setter<View, Boolean> clickableSetter = AboutFragment::setClickableState;

  private Profile profile;
  private ProfileService2 profileManager;
  private Context appContext;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    url = "settings_about_screen";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // The profile is loaded here, before the view is bound. bindAboutInfo dereferences it without
    // a null check, so this must run before onViewCreated(View, Bundle).
    appContext = getActivity().getApplicationContext();
    profileManager = new ProfileService2(getActivity());
    profile = profileManager.resetRequestClient();

    return inflater.inflate(R.layout.fragment_about, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindAboutInfo();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-enables the buttons that openLegalPage disabled, for example after returning from
    // WebViewActivity. On the first resume they are already clickable.
    ButterKnife.apply(mButtons, clickableSetter, true);
  }

  @OnClick(R.id.button_open_source)
  public void onOpenSourceClick() {
    openLegalPage(R.string.open_source_licence,
        "about_open_source_licence_button",
        "about_open_source_licence_screen");
  }

  @OnClick(R.id.button_service)
  public void onServiceClick() {
    openLegalPage(R.string.web_terms_and_condition,
        "about_term_and_condition_button",
        "about_term_and_condition_screen");
  }

  @OnClick(R.id.button_privacy)
  public void onPrivacyClick() {
    openLegalPage(R.string.title_web_privacy_policy,
        "about_privacy_policy_button",
        "about_privacy_policy_screen");
  }

  /**
   * Shared by the three click handlers. titleKey is resolved with getString and sent as the
   * x-title extra, and screenName is sent as the screen_name extra. eventName is logged only after
   * startActivity returns.
   */
  private void openLegalPage(int titleKey, String eventName, String screenName) {
    // Buttons stay disabled until the fragment resumes again
    ButterKnife.apply(mButtons, clickableSetter, false);

    Intent intent = new Intent(getActivity(), WebViewActivity.class);
    intent.putExtra("x-title", getString(titleKey));
    intent.putExtra("screen_name", screenName);
    startActivity(intent);

    AnalyticsTracker.logEvent(appContext, eventName);
  }

  private void bindAboutInfo() {
    // String.format fills the format resource with the fixed version text; the description is
    // filled with Build.MODEL the same way.
    mTvVersionNumber.setText(String.format(getString(R.string.general_version_number),
        "5.10.1"));
    mTvAppDescription.setText(String.format(getString(R.string.general_device_info),
        Build.MODEL));

    // TextUtils.isEmpty treats null and an empty string alike, so a profile without an email hides
    // the row instead of formatting a blank value.
    if (TextUtils.isEmpty(profile.getEmailAddress())) {
      mTvUserEmail.setVisibility(View.GONE);
    } else {
      mTvUserEmail.setText(String.format(getString(R.string.general_user_email),
          profile.getEmailAddress()));
    }
  }

  private static void setClickableState(View button, Boolean clickable, int index) {
    button.setClickable(clickable);
  }
}
