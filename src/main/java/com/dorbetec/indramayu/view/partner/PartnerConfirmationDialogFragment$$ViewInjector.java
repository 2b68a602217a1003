/*
 * Connects a PartnerConfirmationDialogFragment to its inflated view tree. inject looks up views by
 * id in source, casts each one to the type of the matching target field and stores it. It also
 * attaches listeners that forward clicks on the next, close and edit-profile views, and checked
 * changes on the terms checkbox, to the fragment's handler methods. reset clears the same fields
 * again. inject must therefore run after the layout exists and before any injected field is read,
 * and reset only once those views are no longer used.
 */
package com.dorbetec.indramayu.view.partner;

import com.dorbetec.indramayu.R;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PartnerConfirmationDialogFragment$$ViewInjector<T extends PartnerConfirmationDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * The quoted text passed with each lookup names the field or method that needs the view, so a
   * failed lookup or cast reports which member it was for. findRequiredView fails instead of
   * returning null when the id is not in the tree.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // castView converts the found View to the field's declared type, here ImageView, and fails
    // with the same description if the view is of another class.
    target.mLogoImage = finder.castView((View) finder.findRequiredView(source, R.id.partner_logo_image, "field 'mLogoImage'"), R.id.partner_logo_image, "field 'mLogoImage'");
    // One lookup serves both the field and the click handler, so the view is kept in a local and
    // reused for the listener below.
    View view = (View) finder.findRequiredView(source, R.id.button_next, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = finder.castView(view, R.id.button_next, "field 'mNextButton'");
    // DebouncingOnClickListener drops further clicks until the main thread has moved past the
    // current one, so a quick double tap starts only one onNextButtonClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is captured as final, so this listener keeps calling the same fragment for as
        // long as the view holds it, even after reset has nulled the fields.
        target.onNextButtonClick();
      }
    });
    // view is reassigned for the checkbox; the next button it held is already stored in
    // target.mNextButton, so nothing is lost.
    view = (View) finder.findRequiredView(source, R.id.tnc_checkbox, "field 'mTncCheckbox' and method 'onTncCheckBoxChanged'");
    target.mTncCheckbox = finder.castView(view, R.id.tnc_checkbox, "field 'mTncCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // The new checked state is not passed on: onTncCheckBoxChanged takes no arguments and reads
      // the state back from target.mTncCheckbox, which is assigned just above.
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onTncCheckBoxChanged();
      }
    });
    // The views from here on follow the plain pattern: look up, cast to the field's declared type
    // and assign, with no listener attached.
    target.mTncTextView = finder.castView((View) finder.findRequiredView(source, R.id.tnc_text_view, "field 'mTncTextView'"), R.id.tnc_text_view, "field 'mTncTextView'");
    target.mPartnerText = finder.castView((View) finder.findRequiredView(source, R.id.partner_text, "field 'mPartnerText'"), R.id.partner_text, "field 'mPartnerText'");
    // Each profile entry has a pair of fields: the row container, whose visibility the fragment
    // switches, and the TextView that receives the value.
    target.mProfileIdLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_id_layout, "field 'mProfileIdLayout'"), R.id.partner_profile_id_layout, "field 'mProfileIdLayout'");
    target.mProfileId = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_id, "field 'mProfileId'"), R.id.partner_profile_id, "field 'mProfileId'");
    target.mProfileNameLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_name_layout, "field 'mProfileNameLayout'"), R.id.partner_profile_name_layout, "field 'mProfileNameLayout'");
    target.mProfileName = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_name, "field 'mProfileName'"), R.id.partner_profile_name, "field 'mProfileName'");
    target.mProfileEmailLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_email_layout, "field 'mProfileEmailLayout'"), R.id.partner_profile_email_layout, "field 'mProfileEmailLayout'");
    target.mProfileEmail = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_email, "field 'mProfileEmail'"), R.id.partner_profile_email, "field 'mProfileEmail'");
    target.mProfilePhoneLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_phone_layout, "field 'mProfilePhoneLayout'"), R.id.partner_profile_phone_layout, "field 'mProfilePhoneLayout'");
    target.mProfilePhone = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_phone, "field 'mProfilePhone'"), R.id.partner_profile_phone, "field 'mProfilePhone'");
    target.mProfileBirthdateLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_birthdate_layout, "field 'mProfileBirthdateLayout'"), R.id.partner_profile_birthdate_layout, "field 'mProfileBirthdateLayout'");
    target.mProfileBirthdate = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_birthdate, "field 'mProfileBirthdate'"), R.id.partner_profile_birthdate, "field 'mProfileBirthdate'");
    target.mProfileGenderLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_gender_layout, "field 'mProfileGenderLayout'"), R.id.partner_profile_gender_layout, "field 'mProfileGenderLayout'");
    target.mProfileGender = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_gender, "field 'mProfileGender'"), R.id.partner_profile_gender, "field 'mProfileGender'");
    target.mProfileStatusLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_status_layout, "field 'mProfileStatusLayout'"), R.id.partner_profile_status_layout, "field 'mProfileStatusLayout'");
    target.mProfileStatus = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_status, "field 'mProfileStatus'"), R.id.partner_profile_status, "field 'mProfileStatus'");
    target.mProfileKidsCountLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_kids_count_layout, "field 'mProfileKidsCountLayout'"), R.id.partner_profile_kids_count_layout, "field 'mProfileKidsCountLayout'");
    target.mProfileKidsCount = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_kids_count, "field 'mProfileKidsCount'"), R.id.partner_profile_kids_count, "field 'mProfileKidsCount'");
    target.mProfileReligionLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_religion_layout, "field 'mProfileReligionLayout'"), R.id.partner_profile_religion_layout, "field 'mProfileReligionLayout'");
    target.mProfileReligion = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_religion, "field 'mProfileReligion'"), R.id.partner_profile_religion, "field 'mProfileReligion'");
    target.mProfileOccupationLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_occupation_layout, "field 'mProfileOccupationLayout'"), R.id.partner_profile_occupation_layout, "field 'mProfileOccupationLayout'");
    target.mProfileOccupation = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_occupation, "field 'mProfileOccupation'"), R.id.partner_profile_occupation, "field 'mProfileOccupation'");
    target.mProfileProvinceLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_province_layout, "field 'mProfileProvinceLayout'"), R.id.partner_profile_province_layout, "field 'mProfileProvinceLayout'");
    target.mProfileProvince = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_province, "field 'mProfileProvince'"), R.id.partner_profile_province, "field 'mProfileProvince'");
    target.mProfileRegencyLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_regency_layout, "field 'mProfileRegencyLayout'"), R.id.partner_profile_regency_layout, "field 'mProfileRegencyLayout'");
    target.mProfileRegency = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_regency, "field 'mProfileRegency'"), R.id.partner_profile_regency, "field 'mProfileRegency'");
    target.mProfileAddrsLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_addrs_layout, "field 'mProfileAddrsLayout'"), R.id.partner_profile_addrs_layout, "field 'mProfileAddrsLayout'");
    target.mProfileAddrs = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_addrs, "field 'mProfileAddrs'"), R.id.partner_profile_addrs, "field 'mProfileAddrs'");
    target.mProfilePostalCodeLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_postal_code_layout, "field 'mProfilePostalCodeLayout'"), R.id.partner_profile_postal_code_layout, "field 'mProfilePostalCodeLayout'");
    target.mProfilePostalCode = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_postal_code, "field 'mProfilePostalCode'"), R.id.partner_profile_postal_code, "field 'mProfilePostalCode'");
    target.mProfileHobbyLayout = finder.castView((View) finder.findRequiredView(source, R.id.partner_profile_hobby_layout, "field 'mProfileHobbyLayout'"), R.id.partner_profile_hobby_layout, "field 'mProfileHobbyLayout'");
    // The hobby entry has a row container like the others, but its content is the ListView
    // mHobbyList rather than a TextView.
    target.mHobbyList = finder.castView((View) finder.findRequiredView(source, R.id.hobby_list, "field 'mHobbyList'"), R.id.hobby_list, "field 'mHobbyList'");
    target.mTncLayout = finder.castView((View) finder.findRequiredView(source, R.id.tnc_layout, "field 'mTncLayout'"), R.id.tnc_layout, "field 'mTncLayout'");
    // No castView is needed because the field is declared as plain View, so the lookup result is
    // assigned directly.
    target.mDialogTopMargin = (View) finder.findRequiredView(source, R.id.top_margin, "field 'mDialogTopMargin'");
    // The close icon fills mCloseButton and also forwards clicks to onCloseButtonClick, so it
    // reuses the local view like the next button and the checkbox.
    view = (View) finder.findRequiredView(source, R.id.dialog_close, "field 'mCloseButton' and method 'onCloseButtonClick'");
    target.mCloseButton = finder.castView(view, R.id.dialog_close, "field 'mCloseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCloseButtonClick();
      }
    });
    // mUserDataLayout is cast to NestedScrollView; on tablets the fragment later gives it new
    // layout params.
    target.mUserDataLayout = finder.castView((View) finder.findRequiredView(source, R.id.user_data_layout, "field 'mUserDataLayout'"), R.id.user_data_layout, "field 'mUserDataLayout'");
    // The edit-profile view is used only for its click handler. It is found and given a listener
    // but stored in no field, which is why its description names just the method.
    view = (View) finder.findRequiredView(source, R.id.partner_confirmation_edit_profile, "method 'onEditProfileClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEditProfileClicked();
      }
    });
  }
  /**
   * Nulls every field that inject assigned, in the same order, so the fragment stops holding those
   * views. The listeners set during inject stay on the views, and the edit-profile view has no
   * field to clear.
   */
  @Override public void reset(T target) {
    target.mLogoImage = null;
    target.mNextButton = null;
    target.mTncCheckbox = null;
    target.mTncTextView = null;
    target.mPartnerText = null;
    target.mProfileIdLayout = null;
    target.mProfileId = null;
    target.mProfileNameLayout = null;
    target.mProfileName = null;
    target.mProfileEmailLayout = null;
    target.mProfileEmail = null;
    target.mProfilePhoneLayout = null;
    target.mProfilePhone = null;
    target.mProfileBirthdateLayout = null;
    target.mProfileBirthdate = null;
    target.mProfileGenderLayout = null;
    target.mProfileGender = null;
    target.mProfileStatusLayout = null;
    target.mProfileStatus = null;
    target.mProfileKidsCountLayout = null;
    target.mProfileKidsCount = null;
    target.mProfileReligionLayout = null;
    target.mProfileReligion = null;
    target.mProfileOccupationLayout = null;
    target.mProfileOccupation = null;
    target.mProfileProvinceLayout = null;
    target.mProfileProvince = null;
    target.mProfileRegencyLayout = null;
    target.mProfileRegency = null;
    target.mProfileAddrsLayout = null;
    target.mProfileAddrs = null;
    target.mProfilePostalCodeLayout = null;
    target.mProfilePostalCode = null;
    target.mProfileHobbyLayout = null;
    target.mHobbyList = null;
    target.mTncLayout = null;
    target.mDialogTopMargin = null;
    target.mCloseButton = null;
    target.mUserDataLayout = null;
  }
}
