/*
 * Binds the profile fragment's view fields from a layout source, then clears them again. inject
 * looks up each id with findOptionalView, so an id missing from the layout leaves its field null
 * instead of failing, and casts the view to the field's declared type. The profile picture view
 * also gets a click handler, and two list fields gather the text-input wrappers and the spinners.
 * reset nulls every field that inject set. inject has to run before the fragment reads any of
 * these fields, and reset belongs where the views are torn down.
 */
package com.dorbetec.indramayu.view.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.textfield.TextInputLayout;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.widget.LabelledSpinner;

public class BaseProfileFragment$$ViewInjector<T extends BaseProfileFragment> implements ButterKnife.Injector<T> {
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Passing null as the description makes the lookup optional: when the id is absent the view is
    // null, and castView hands that null on to the field.
    target.mNameInputLayout = finder.castView((View) finder.findOptionalView(source, R.id.name_wrapper, null), R.id.name_wrapper, "field 'mNameInputLayout'");
    target.mPhoneInputLayout = finder.castView((View) finder.findOptionalView(source, R.id.phone_wrapper, null), R.id.phone_wrapper, "field 'mPhoneInputLayout'");
    target.mEmailInputLayout = finder.castView((View) finder.findOptionalView(source, R.id.email_wrapper, null), R.id.email_wrapper, "field 'mEmailInputLayout'");
    target.mDateOfBirthInputLayout = finder.castView((View) finder.findOptionalView(source, R.id.dob_wrapper, null), R.id.dob_wrapper, "field 'mDateOfBirthInputLayout'");
    target.mAddressInputLayout = finder.castView((View) finder.findOptionalView(source, R.id.address_wrapper, null), R.id.address_wrapper, "field 'mAddressInputLayout'");
    target.mPostalCodeInputLayout = finder.castView((View) finder.findOptionalView(source, R.id.postal_code_wrapper, null), R.id.postal_code_wrapper, "field 'mPostalCodeInputLayout'");
    target.mNameEditText = finder.castView((View) finder.findOptionalView(source, R.id.input_name, null), R.id.input_name, "field 'mNameEditText'");
    target.mPhoneEditText = finder.castView((View) finder.findOptionalView(source, R.id.input_phone, null), R.id.input_phone, "field 'mPhoneEditText'");
    target.mEmailEditText = finder.castView((View) finder.findOptionalView(source, R.id.input_email, null), R.id.input_email, "field 'mEmailEditText'");
    target.mDateOfBirthEditText = finder.castView((View) finder.findOptionalView(source, R.id.input_dob, null), R.id.input_dob, "field 'mDateOfBirthEditText'");
    target.mAddressEditText = finder.castView((View) finder.findOptionalView(source, R.id.input_address, null), R.id.input_address, "field 'mAddressEditText'");
    target.mPostalCodeAutoComplete = finder.castView((View) finder.findOptionalView(source, R.id.input_postal_code, null), R.id.input_postal_code, "field 'mPostalCodeAutoComplete'");
    target.mGenderSpinner = finder.castView((View) finder.findOptionalView(source, R.id.gender, null), R.id.gender, "field 'mGenderSpinner'");
    target.mProvinceSpinner = finder.castView((View) finder.findOptionalView(source, R.id.province, null), R.id.province, "field 'mProvinceSpinner'");
    target.mRegencySpinner = finder.castView((View) finder.findOptionalView(source, R.id.regency, null), R.id.regency, "field 'mRegencySpinner'");
    // The view goes into a local first so the click handler is attached to the same instance
    // assigned to the field, and only when the layout actually has it.
    View view = finder.findOptionalView(source, R.id.profile_picture, null);
    target.mProfilePicture = finder.castView(view, R.id.profile_picture, "field 'mProfilePicture'");
    if (view != null) {
      // The debouncing listener drops taps that arrive in quick succession, so one burst of taps
      // opens a single picker or permission screen.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onProfilePictureClick();
        }
      });
    }
    target.mPrivilegeCardImageView = finder.castView((View) finder.findOptionalView(source, R.id.samsung_privilege_card_image_view, null), R.id.samsung_privilege_card_image_view, "field 'mPrivilegeCardImageView'");
    target.mPrivCardName = finder.castView((View) finder.findOptionalView(source, R.id.samsung_privilege_card_text_name, null), R.id.samsung_privilege_card_text_name, "field 'mPrivCardName'");
    target.mPrivCardId = finder.castView((View) finder.findOptionalView(source, R.id.samsung_privilege_card_text_id, null), R.id.samsung_privilege_card_text_id, "field 'mPrivCardId'");
    target.mPrivCardBarcode = finder.castView((View) finder.findOptionalView(source, R.id.samsung_privilege_card_image_barcode, null), R.id.samsung_privilege_card_image_barcode, "field 'mPrivCardBarcode'");
    target.mPrivilegeImageLayout = finder.castView((View) finder.findOptionalView(source, R.id.samsung_privilege_care_image_layout, null), R.id.samsung_privilege_care_image_layout, "field 'mPrivilegeImageLayout'");
    // This field is typed as a plain View, so no cast is needed and the lookup result is assigned
    // directly.
    target.mSamsungCarePlusStatusCard = finder.findOptionalView(source, R.id.samsung_care_plus_active_status_card, null);
    target.mSamsungCarePlusActiveStatus = finder.castView((View) finder.findOptionalView(source, R.id.samsung_care_plus_active_status_text, null), R.id.samsung_care_plus_active_status_text, "field 'mSamsungCarePlusActiveStatus'");
    // The list holds the wrappers in the order given here: name, phone, date of birth, address,
    // postal code. The email wrapper is left out, so the fragment neither validates nor enables
    // the email field through this list.
    target.mTextInputLayouts = ButterKnife.Finder.listOf((TextInputLayout) finder.findOptionalView(source, R.id.name_wrapper, "field 'mTextInputLayouts'"), (TextInputLayout) finder.findOptionalView(source, R.id.phone_wrapper, "field 'mTextInputLayouts'"), (TextInputLayout) finder.findOptionalView(source, R.id.dob_wrapper, "field 'mTextInputLayouts'"), (TextInputLayout) finder.findOptionalView(source, R.id.address_wrapper, "field 'mTextInputLayouts'"), (TextInputLayout) finder.findOptionalView(source, R.id.postal_code_wrapper, "field 'mTextInputLayouts'"));
    // Spinners are listed as gender, province, regency. The fragment loops over this list both to
    // validate and to enable the form.
    target.mSpinners = ButterKnife.Finder.listOf((LabelledSpinner) finder.findOptionalView(source, R.id.gender, "field 'mSpinners'"), (LabelledSpinner) finder.findOptionalView(source, R.id.province, "field 'mSpinners'"), (LabelledSpinner) finder.findOptionalView(source, R.id.regency, "field 'mSpinners'"));
  }

  /**
   * Each field inject assigned is nulled here, including both lists, so the fragment keeps no
   * references to views that no longer exist.
   */
  public void reset(T target) {
    target.mNameInputLayout = null;
    target.mPhoneInputLayout = null;
    target.mEmailInputLayout = null;
    target.mDateOfBirthInputLayout = null;
    target.mAddressInputLayout = null;
    target.mPostalCodeInputLayout = null;
    target.mNameEditText = null;
    target.mPhoneEditText = null;
    target.mEmailEditText = null;
    target.mDateOfBirthEditText = null;
    target.mAddressEditText = null;
    target.mPostalCodeAutoComplete = null;
    target.mGenderSpinner = null;
    target.mProvinceSpinner = null;
    target.mRegencySpinner = null;
    target.mProfilePicture = null;
    target.mPrivilegeCardImageView = null;
    target.mPrivCardName = null;
    target.mPrivCardId = null;
    target.mPrivCardBarcode = null;
    target.mPrivilegeImageLayout = null;
    target.mSamsungCarePlusStatusCard = null;
    target.mSamsungCarePlusActiveStatus = null;
    target.mTextInputLayouts = null;
    target.mSpinners = null;
  }
}
