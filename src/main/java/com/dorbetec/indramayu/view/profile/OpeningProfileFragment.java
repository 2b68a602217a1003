/*
 * Drives a two-step profile form shown on first launch. A pager of ProfileTabFragment pages
 * gathers personal data on page 0 and address data on page 1 into one Profile obtained in
 * onCreate. The next button copies the current page's fields into that Profile, then either moves
 * to page 1 or hands the Profile and the page-0 photo file to the page-1 fragment for saving.
 * pageIndex is the shared cursor: updateIndicator sets it on each selection, and the next and back
 * handlers step it and move the pager. Each page change closes the previous screen's analytics
 * event and opens the next one.
 */
package com.dorbetec.indramayu.view.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.ui.NonSwipeableViewPager;

import java.io.File;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.DialogBuilder;
import unnamed.ProfilePagerAdapter;
import unnamed.ProfileService2;
import unnamed.ProfileTabFragment;

// handle the profile to be filled by user after opening the app for the first time

public class OpeningProfileFragment extends BaseFragment {
  private ProfilePagerAdapter pagerAdapter;
  private ProfileService2 profileHelper;
  private Profile profile;

  /**
   * Current page, 0 or 1. It is kept in step with the pager by updateIndicator and by the next and
   * back handlers.
   */
  private int pageIndex;
  /**
   * Analytics name of the visible page. trackEvent and trackEventLegacy calls are paired around it
   * in onStart/onStop and on page changes.
   */
  private String pageScreenName;

  @InjectView(R.id.pager_fragment_opening_profile)
  NonSwipeableViewPager mPager;
  @InjectView(R.id.label_indicator)
  TextView mIndicator;
  @InjectView(R.id.button_next_step)
  ImageButton mButtonNavigation;

  public OpeningProfileFragment() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    profileHelper = new ProfileService2(activity);
    // The returned Profile is the single object that both collect methods write into and that
    // saveProfile passes on.
    profile = profileHelper.resetRequestClient();
  }

  @Override
  public void onStart() {
    super.onStart();
    AnalyticsTracker.trackEvent(activity, pageScreenName);
  }

  @Override
  public void onStop() {
    super.onStop();
    AnalyticsTracker.trackEventLegacy(activity, pageScreenName);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    super.onCreateView(inflater, parent, savedInstanceState);
    return inflater.inflate(R.layout.fragment_opening_profile, parent, false);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);

    // A limit of two keeps both pages alive, so fields typed on one page survive switching to the
    // other.
    mPager.setOffscreenPageLimit(2);

    // A null savedInstanceState marks a fresh start, and this flag is handed to the adapter.
    boolean screenAdded = savedInstanceState == null;
    pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager(), screenAdded);
    mPager.setAdapter(pagerAdapter);
    // Draws the label for the current pageIndex, which is 0 on first creation. This has to happen
    // after the adapter is set so that the page count is known.
    updateIndicator(pageIndex);
    // This is set before onStart runs, so the first trackEvent call already has a name.
    pageScreenName = screenNameFor(pageIndex);
  }

  @OnPageChange(R.id.pager_fragment_opening_profile)
  void onViewPagerPageSelected(int position) {
    updateNavigationButton(position);
    updateIndicator(position);

    // The legacy event has to use the old name before it is replaced, so the previous screen is
    // closed before the new one is opened.
    AnalyticsTracker.trackEventLegacy(activity, pageScreenName);
    pageScreenName = screenNameFor(position);
    AnalyticsTracker.trackEvent(activity, pageScreenName);
  }

  private void updateIndicator(int index) {
    pageIndex = index;
    // With no adapter the label gets 0 and 0. Otherwise the step is 1-based: index 1 with two
    // pages passes 2 and 2 to the format.
    int pageCount = (pagerAdapter == null) ? 0 : pagerAdapter.getCount();
    String labelFormat = getString(R.string.info_fragment_opening_profile_step);
    int progressIndex = pageCount == 0 ? 0 : index + 1;
    String label = String.format(labelFormat, progressIndex, pageCount);
    mIndicator.setText(label);
  }

  private void updateNavigationButton(int position) {
    // Page 1 is the last page, so the button shows save there and next on page 0.
    if (position == 1) {
      mButtonNavigation.setBackgroundResource(R.drawable.new_btn_save);
    } else {
      mButtonNavigation.setBackgroundResource(R.drawable.new_btn_next);
    }
  }

  @OnClick(R.id.button_next_step)
  public void onNavigateButtonClicked() {
    // Clicks that arrive while the inherited activity is null are ignored.
    if (activity == null) {
      return;
    }

    switch (pageIndex) {
      case 0: {
        collectFirstPage();
        // pageIndex is advanced before setCurrentItem. The page listener then sets it again to the
        // same value through updateIndicator.
        pageIndex++;
        mPager.setCurrentItem(pageIndex);
        ((ProfileTabFragment) pagerAdapter.getItem(pageIndex)).onFieldChanged();
        break;
      }

      case 1: {
        collectSecondPage();
        saveProfile();
        break;
      }

      // Any other index only re-collects the first page and does not move.
      default: collectFirstPage(); break;
    }
  }

  @Override
  public boolean onBackPressed() {
    // On page 0, back asks before exiting the app; on page 1 it steps back to page 0. Returning
    // true marks the press as handled in both cases.
    if (pageIndex == 0) {
      DialogBuilder.create(activity)
          .setTitle(getString(R.string.msg_first_profile_exit))
          .setPositiveButton(getString(R.string.message_box_yes))
          .setNegativeButton(getString(R.string.back))
          .setPositiveListener(this::onExitClicked)
          .show();
    } else {
      pageIndex--;
      mPager.setCurrentItem(pageIndex);
      ((ProfileTabFragment) pagerAdapter.getItem(pageIndex)).onFieldChanged();
    }
    return true;
  }

  // tutup aplikasi Indramayu ----------------------------------------------
  private void onExitClicked(View button) {
    // finishAffinity closes this activity and those below it with the same affinity in the task.
    activity.finishAffinity();
  }

  private void saveProfile() {
    AnalyticsTracker.logEvent(activity, "first_profile_button_ok");

    // The photo is taken from page 0 and then handed to the page-1 fragment, which performs the
    // save.
    File photoFile = ((ProfileTabFragment) pagerAdapter.getItem(0)).getPhotoFile();
    ((ProfileTabFragment) pagerAdapter.getItem(pageIndex)).saveProfile(profile, photoFile);
  }

  private void collectFirstPage() {
    ProfileTabFragment firstFragment = (ProfileTabFragment) pagerAdapter.getItem(0);

    profile.setName(firstFragment.getName());
    profile.setPhoneNumber(firstFragment.getPhone());
    profile.setEmailAddress(firstFragment.getEmail());
    profile.setDateOfBirth(firstFragment.getBirthDate());
    profile.setGender(firstFragment.getGenderCode());
  }

  private void collectSecondPage() {
    ProfileTabFragment secondFragment = (ProfileTabFragment) pagerAdapter.getItem(1);

    profile.setAddress(secondFragment.getAddress());
    profile.setAddressProvince(secondFragment.getProvinceCode());
    profile.setRegency(secondFragment.getSelectedRegencyCode());
    profile.setPostalCode(secondFragment.getPostalCode());
  }

  private String screenNameFor(int position) {
    switch (position) {
      case 0: return "first_profile_1_screen";
      // Page 1 maps to the _3_ name. Any index other than 0 or 1 falls back to the first page's
      // name.
      case 1: return "first_profile_3_screen";
      default: return "first_profile_1_screen";
    }
  }
}
