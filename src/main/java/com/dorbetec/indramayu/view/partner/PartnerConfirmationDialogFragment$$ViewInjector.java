package com.dorbetec.indramayu.view.partner;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the fragment's views by id and wires its click and checked handlers. findRequiredView
 * fails with the given description if a view is absent from the layout.
 */
public class PartnerConfirmationDialogFragment$$ViewInjector<T extends PartnerConfirmationDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mLogoImage = finder.castView((View) finder.findRequiredView(source, 2131362226, "field 'mLogoImage'"), 2131362226, "field 'mLogoImage'");
    View view = (View) finder.findRequiredView(source, 2131362419, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = finder.castView(view, 2131362419, "field 'mNextButton'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not send two bind
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNextButtonClick();
      }
    });
    view = (View) finder.findRequiredView(source, 2131362471, "field 'mTncCheckbox' and method 'onTncCheckBoxChanged'");
    target.mTncCheckbox = finder.castView(view, 2131362471, "field 'mTncCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onTncCheckBoxChanged();
      }
    });
    target.mTncTextView = finder.castView((View) finder.findRequiredView(source, 2131362472, "field 'mTncTextView'"), 2131362472, "field 'mTncTextView'");
    target.mPartnerText = finder.castView((View) finder.findRequiredView(source, 2131362475, "field 'mPartnerText'"), 2131362475, "field 'mPartnerText'");
    target.mProfileIdLayout = finder.castView((View) finder.findRequiredView(source, 2131362474, "field 'mProfileIdLayout'"), 2131362474, "field 'mProfileIdLayout'");
    target.mProfileId = finder.castView((View) finder.findRequiredView(source, 2131362473, "field 'mProfileId'"), 2131362473, "field 'mProfileId'");
    target.mProfileNameLayout = finder.castView((View) finder.findRequiredView(source, 2131362489, "field 'mProfileNameLayout'"), 2131362489, "field 'mProfileNameLayout'");
    target.mProfileName = finder.castView((View) finder.findRequiredView(source, 2131362488, "field 'mProfileName'"), 2131362488, "field 'mProfileName'");
    target.mProfileEmailLayout = finder.castView((View) finder.findRequiredView(source, 2131362482, "field 'mProfileEmailLayout'"), 2131362482, "field 'mProfileEmailLayout'");
    target.mProfileEmail = finder.castView((View) finder.findRequiredView(source, 2131362481, "field 'mProfileEmail'"), 2131362481, "field 'mProfileEmail'");
    target.mProfilePhoneLayout = finder.castView((View) finder.findRequiredView(source, 2131362493, "field 'mProfilePhoneLayout'"), 2131362493, "field 'mProfilePhoneLayout'");
    target.mProfilePhone = finder.castView((View) finder.findRequiredView(source, 2131362492, "field 'mProfilePhone'"), 2131362492, "field 'mProfilePhone'");
    target.mProfileBirthdateLayout = finder.castView((View) finder.findRequiredView(source, 2131362479, "field 'mProfileBirthdateLayout'"), 2131362479, "field 'mProfileBirthdateLayout'");
    target.mProfileBirthdate = finder.castView((View) finder.findRequiredView(source, 2131362478, "field 'mProfileBirthdate'"), 2131362478, "field 'mProfileBirthdate'");
    target.mProfileGenderLayout = finder.castView((View) finder.findRequiredView(source, 2131362484, "field 'mProfileGenderLayout'"), 2131362484, "field 'mProfileGenderLayout'");
    target.mProfileGender = finder.castView((View) finder.findRequiredView(source, 2131362483, "field 'mProfileGender'"), 2131362483, "field 'mProfileGender'");
    target.mProfileStatusLayout = finder.castView((View) finder.findRequiredView(source, 2131362503, "field 'mProfileStatusLayout'"), 2131362503, "field 'mProfileStatusLayout'");
    target.mProfileStatus = finder.castView((View) finder.findRequiredView(source, 2131362502, "field 'mProfileStatus'"), 2131362502, "field 'mProfileStatus'");
    target.mProfileKidsCountLayout = finder.castView((View) finder.findRequiredView(source, 2131362487, "field 'mProfileKidsCountLayout'"), 2131362487, "field 'mProfileKidsCountLayout'");
    target.mProfileKidsCount = finder.castView((View) finder.findRequiredView(source, 2131362486, "field 'mProfileKidsCount'"), 2131362486, "field 'mProfileKidsCount'");
    target.mProfileReligionLayout = finder.castView((View) finder.findRequiredView(source, 2131362501, "field 'mProfileReligionLayout'"), 2131362501, "field 'mProfileReligionLayout'");
    target.mProfileReligion = finder.castView((View) finder.findRequiredView(source, 2131362500, "field 'mProfileReligion'"), 2131362500, "field 'mProfileReligion'");
    target.mProfileOccupationLayout = finder.castView((View) finder.findRequiredView(source, 2131362491, "field 'mProfileOccupationLayout'"), 2131362491, "field 'mProfileOccupationLayout'");
    target.mProfileOccupation = finder.castView((View) finder.findRequiredView(source, 2131362490, "field 'mProfileOccupation'"), 2131362490, "field 'mProfileOccupation'");
    target.mProfileProvinceLayout = finder.castView((View) finder.findRequiredView(source, 2131362497, "field 'mProfileProvinceLayout'"), 2131362497, "field 'mProfileProvinceLayout'");
    target.mProfileProvince = finder.castView((View) finder.findRequiredView(source, 2131362496, "field 'mProfileProvince'"), 2131362496, "field 'mProfileProvince'");
    target.mProfileRegencyLayout = finder.castView((View) finder.findRequiredView(source, 2131362499, "field 'mProfileRegencyLayout'"), 2131362499, "field 'mProfileRegencyLayout'");
    target.mProfileRegency = finder.castView((View) finder.findRequiredView(source, 2131362498, "field 'mProfileRegency'"), 2131362498, "field 'mProfileRegency'");
    target.mProfileAddrsLayout = finder.castView((View) finder.findRequiredView(source, 2131362477, "field 'mProfileAddrsLayout'"), 2131362477, "field 'mProfileAddrsLayout'");
    target.mProfileAddrs = finder.castView((View) finder.findRequiredView(source, 2131362476, "field 'mProfileAddrs'"), 2131362476, "field 'mProfileAddrs'");
    target.mProfilePostalCodeLayout = finder.castView((View) finder.findRequiredView(source, 2131362495, "field 'mProfilePostalCodeLayout'"), 2131362495, "field 'mProfilePostalCodeLayout'");
    target.mProfilePostalCode = finder.castView((View) finder.findRequiredView(source, 2131362494, "field 'mProfilePostalCode'"), 2131362494, "field 'mProfilePostalCode'");
    target.mProfileHobbyLayout = finder.castView((View) finder.findRequiredView(source, 2131362485, "field 'mProfileHobbyLayout'"), 2131362485, "field 'mProfileHobbyLayout'");
    target.mHobbyList = finder.castView((View) finder.findRequiredView(source, 2131362319, "field 'mHobbyList'"), 2131362319, "field 'mHobbyList'");
    target.mTncLayout = finder.castView((View) finder.findRequiredView(source, 2131362468, "field 'mTncLayout'"), 2131362468, "field 'mTncLayout'");
    // The field is declared as a plain View, so no cast is needed.
    target.mDialogTopMargin = (View) finder.findRequiredView(source, 2131362897, "field 'mDialogTopMargin'");
    view = (View) finder.findRequiredView(source, 2131362022, "field 'mCloseButton' and method 'onCloseButtonClick'");
    target.mCloseButton = finder.castView(view, 2131362022, "field 'mCloseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCloseButtonClick();
      }
    });
    target.mUserDataLayout = finder.castView((View) finder.findRequiredView(source, 2131362480, "field 'mUserDataLayout'"), 2131362480, "field 'mUserDataLayout'");
    // The edit-profile view has no field; only its click handler is bound.
    view = (View) finder.findRequiredView(source, 2131362469, "method 'onEditProfileClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEditProfileClicked();
      }
    });
  }
  /**
   * Clears every view field so the target holds no views once its view hierarchy is dropped. Keep
   * this list in step with inject.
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
