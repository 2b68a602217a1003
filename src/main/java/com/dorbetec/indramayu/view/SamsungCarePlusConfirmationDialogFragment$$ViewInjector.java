/*
 * Binds the confirmation dialog's views to its fields and connects its three interactive controls.
 * Each of the twelve fields is filled from a required view, looked up in source by layout id. Both
 * checkboxes pass any check change to the fragment, and the edit-profile text passes clicks
 * through a debouncing listener. inject must run after the layout is inflated and before the
 * fragment reads these fields, since they are null until then; reset clears the same twelve fields
 * afterwards.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class SamsungCarePlusConfirmationDialogFragment$$ViewInjector<T extends SamsungCarePlusConfirmationDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted description when the id is missing from source, and
   * castView fails with it when the view has another type, so a layout change shows up as an error
   * that names the field.
   */
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mViewButton = (AppCompatButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_view, "field 'mViewButton'"), R.id.btn_view, "field 'mViewButton'");
    // The view is looked up once and used for both the field and the listener, so the field and
    // the callback refer to the same checkbox.
    View view = (View) finder.findRequiredView(source, R.id.cb_confirmation_tnc, "field 'mTncCheckbox' and method 'onTncCheckBoxChanged'");
    target.mTncCheckbox = (CheckBox) finder.castView(view, R.id.cb_confirmation_tnc, "field 'mTncCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // The button and checked arguments are dropped; the fragment re-reads both checkboxes
      // itself, so one rule applies whichever box changed.
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onTncCheckBoxChanged();
      }
    });
    View view2 = (View) finder.findRequiredView(source, R.id.cb_confirmation_privacy, "field 'mPrivacyCheckbox' and method 'onPrivacyCheckBoxChanged'");
    target.mPrivacyCheckbox = (CheckBox) finder.castView(view2, R.id.cb_confirmation_privacy, "field 'mPrivacyCheckbox'");
    ((CompoundButton) view2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onPrivacyCheckBoxChanged();
      }
    });
    target.mProfileName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmation_profile_name, "field 'mProfileName'"), R.id.tv_confirmation_profile_name, "field 'mProfileName'");
    target.mProfileEmail = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmation_email, "field 'mProfileEmail'"), R.id.tv_confirmation_email, "field 'mProfileEmail'");
    target.mProfileGender = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmation_gender, "field 'mProfileGender'"), R.id.tv_confirmation_gender, "field 'mProfileGender'");
    target.mProfilePhone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmation_phone, "field 'mProfilePhone'"), R.id.tv_confirmation_phone, "field 'mProfilePhone'");
    target.mProfileCity = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmation_city, "field 'mProfileCity'"), R.id.tv_confirmation_city, "field 'mProfileCity'");
    target.mProfileAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmation_address, "field 'mProfileAddress'"), R.id.tv_confirmation_address, "field 'mProfileAddress'");
    View view3 = (View) finder.findRequiredView(source, R.id.tv_confirmation_edit_profile, "field 'mEditProfile' and method 'onEditProfileClicked'");
    target.mEditProfile = (TextView) finder.castView(view3, R.id.tv_confirmation_edit_profile, "field 'mEditProfile'");
    // Butter Knife's DebouncingOnClickListener ignores clicks that come in quick succession after
    // one it has accepted, so a double tap does not run onEditProfileClicked twice.
    view3.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onEditProfileClicked();
      }
    });
    target.mTncText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmation_tnc, "field 'mTncText'"), R.id.tv_confirmation_tnc, "field 'mTncText'");
    target.mPrivacyText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmation_privacy, "field 'mPrivacyText'"), R.id.tv_confirmation_privacy, "field 'mPrivacyText'");
  }

  /**
   * Nulls exactly the fields that inject set, so the fragment stops referencing the views once
   * they are released; the listeners stay attached to the views themselves.
   */
  public void reset(T target) {
    target.mViewButton = null;
    target.mTncCheckbox = null;
    target.mPrivacyCheckbox = null;
    target.mProfileName = null;
    target.mProfileEmail = null;
    target.mProfileGender = null;
    target.mProfilePhone = null;
    target.mProfileCity = null;
    target.mProfileAddress = null;
    target.mEditProfile = null;
    target.mTncText = null;
    target.mPrivacyText = null;
  }
}
