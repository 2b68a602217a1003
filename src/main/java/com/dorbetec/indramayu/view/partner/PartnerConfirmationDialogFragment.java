/*
 * Shows a dialog in which the user confirms linking their profile to a partner before the app
 * binds them. newInstance stores the partner in the fragment's arguments, and onCreate builds the
 * services and reads the profile and that partner. onViewCreated loads region names from the
 * bundled Provinces.json, fills only the profile rows the partner asks for, and loads a banner
 * image. The next button is enabled only while the terms checkbox is checked. Pressing it calls
 * the bind service, which opens the partner web page on success and shows an error otherwise.
 * onResume sizes the window for tablet or phone, and onDismiss puts the consent controls back to
 * unchecked and disabled.
 */
package com.dorbetec.indramayu.view.partner;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.BannerRepository;
import unnamed.BaseDialogFragment;
import unnamed.BaseRetrofitException;
import unnamed.CardStyler;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;
import unnamed.JsonCodec;
import unnamed.Navigator;
import unnamed.PartnerDialogHelper;
import unnamed.PartnerService;
import unnamed.ProfileService2;
import unnamed.RegionResponse;
import unnamed.ResultCallback;

public class PartnerConfirmationDialogFragment extends BaseDialogFragment {

  @InjectView(R.id.partner_logo_image)
  ImageView mLogoImage;

  @InjectView(R.id.button_next)
  MaterialButton mNextButton;

  @InjectView(R.id.tnc_checkbox)
  CheckBox mTncCheckbox;

  @InjectView(R.id.tnc_text_view)
  TextView mTncTextView;

  @InjectView(R.id.partner_text)
  TextView mPartnerText;

  @InjectView(R.id.partner_profile_id_layout)
  LinearLayout mProfileIdLayout;

  @InjectView(R.id.partner_profile_id)
  TextView mProfileId;

  @InjectView(R.id.partner_profile_name_layout)
  LinearLayout mProfileNameLayout;

  @InjectView(R.id.partner_profile_name)
  TextView mProfileName;

  @InjectView(R.id.partner_profile_email_layout)
  LinearLayout mProfileEmailLayout;

  @InjectView(R.id.partner_profile_email)
  TextView mProfileEmail;

  @InjectView(R.id.partner_profile_phone_layout)
  LinearLayout mProfilePhoneLayout;

  @InjectView(R.id.partner_profile_phone)
  TextView mProfilePhone;

  @InjectView(R.id.partner_profile_birthdate_layout)
  LinearLayout mProfileBirthdateLayout;

  @InjectView(R.id.partner_profile_birthdate)
  TextView mProfileBirthdate;

  @InjectView(R.id.partner_profile_gender_layout)
  LinearLayout mProfileGenderLayout;

  @InjectView(R.id.partner_profile_gender)
  TextView mProfileGender;

  @InjectView(R.id.partner_profile_status_layout)
  LinearLayout mProfileStatusLayout;

  @InjectView(R.id.partner_profile_status)
  TextView mProfileStatus;

  @InjectView(R.id.partner_profile_kids_count_layout)
  LinearLayout mProfileKidsCountLayout;

  @InjectView(R.id.partner_profile_kids_count)
  TextView mProfileKidsCount;

  @InjectView(R.id.partner_profile_religion_layout)
  LinearLayout mProfileReligionLayout;

  @InjectView(R.id.partner_profile_religion)
  TextView mProfileReligion;

  @InjectView(R.id.partner_profile_occupation_layout)
  LinearLayout mProfileOccupationLayout;

  @InjectView(R.id.partner_profile_occupation)
  TextView mProfileOccupation;

  @InjectView(R.id.partner_profile_province_layout)
  LinearLayout mProfileProvinceLayout;

  @InjectView(R.id.partner_profile_province)
  TextView mProfileProvince;

  @InjectView(R.id.partner_profile_regency_layout)
  LinearLayout mProfileRegencyLayout;

  @InjectView(R.id.partner_profile_regency)
  TextView mProfileRegency;

  @InjectView(R.id.partner_profile_addrs_layout)
  LinearLayout mProfileAddrsLayout;

  @InjectView(R.id.partner_profile_addrs)
  TextView mProfileAddrs;

  @InjectView(R.id.partner_profile_postal_code_layout)
  LinearLayout mProfilePostalCodeLayout;

  @InjectView(R.id.partner_profile_postal_code)
  TextView mProfilePostalCode;

  @InjectView(R.id.partner_profile_hobby_layout)
  LinearLayout mProfileHobbyLayout;

  @InjectView(R.id.hobby_list)
  ListView mHobbyList;

  @InjectView(R.id.tnc_layout)
  RelativeLayout mTncLayout;

  @InjectView(R.id.top_margin)
  View mDialogTopMargin;

  @InjectView(R.id.dialog_close)
  ImageView mCloseButton;

  @InjectView(R.id.user_data_layout)
  NestedScrollView mUserDataLayout;

  /**
   * All three services are created in onCreate from the inherited context, once per fragment
   * instance.
   */
  private ProfileService2 profileManager;
  private PartnerService partnerService;
  private BannerRepository bannerRepository;

  /**
   * provinceNames maps a province id to its name, and regenciesByProvince maps a province id to
   * its regency list. loadProvinces rebuilds both and bindProfileData reads them, so they stay
   * null until loadProvinces has run.
   */
  protected Map<String, String> provinceNames;
  protected Map<String, List<RegionResponse.Regency>> regenciesByProvince;

  /**
   * Both are set in onCreate and read by view binding and by the bind callbacks, so they must be
   * present before onViewCreated.
   */
  private Profile profile;
  private Partner partner;

  /**
   * Create the fragment only through this method: onCreate reads the partner back from the
   * arguments, and a fragment built any other way has no arguments to read.
   */
  public static PartnerConfirmationDialogFragment newInstance(Partner partner) {
    Bundle args = new Bundle();
    // The key "partner" must match the key read back in onCreate(Bundle).
    args.putParcelable("partner", partner);

    PartnerConfirmationDialogFragment fragment = new PartnerConfirmationDialogFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    profileManager = new ProfileService2(context);
    partnerService = new PartnerService(context);
    bannerRepository = new BannerRepository(context);

    // The profile is read once here, so the rows shown later reflect it as it was when the dialog
    // was created.
    profile = profileManager.resetRequestClient();
    partner = getArguments().getParcelable("partner");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_fragment_partner_confirmation, container);
    configureWindow();

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // loadProvinces must run before bindProfileData, because bindProfileData looks up province and
    // regency names in the maps loadProvinces fills.
    loadProvinces();
    bindProfileData();

    mPartnerText.setText(partner.getBindMessage());
    // The label is the agree text, a space, the partner name and a full stop. With agree text A
    // and partner name P, it reads "A P.".
    mTncTextView.setText(context.getString(R.string.dialog_partner_confirmation_agree_text) + " " + partner.getName() + ".");
    mTncTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the label toggles the checkbox as well. setChecked fires the checkbox's own
        // checked-change listener, which already calls onTncCheckBoxChanged, so the method runs
        // twice. That gives the same result, because it only copies the current checked state to
        // the button.
        mTncCheckbox.setChecked(!mTncCheckbox.isChecked());
        onTncCheckBoxChanged();
      }
    });

    int width = DisplayUtils.getScreenWidth(context);
    // Dark mode and light mode pick the banner with different lookups on the same partner id and
    // screen width. The cast requires the fragment's context to be an Activity.
    Banner banner = DisplayUtils.isDarkMode((Activity) context)
        ? bannerRepository.findByOffset(partner.getPartnerId(), width)
        : bannerRepository.findByEnd(partner.getPartnerId(), width);

    ImageLoader.with(context)
        .load(banner.getUrl())
        .placeholder(R.drawable.image_placeholder)
        .fit()
        .centerInside()
        .into(mLogoImage);
  }

  @Override
  public void onResume() {
    super.onResume();

    int width = DisplayUtils.getScreenWidth(context);
    // density converts dp to pixels. At density 2.0, 350 becomes a 700 px scroll area, the 10 and
    // 40 margins become 20 and 80, and 60 and 45 become 120 and 90.
    float scale = getResources().getDisplayMetrics().density;

    if (DisplayUtils.isTablet((Activity) context)) {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          (int) (350 * scale)
      );
      mUserDataLayout.setLayoutParams(lp);

      // These casts require the terms layout and the partner text to sit in a LinearLayout. Their
      // margins are changed on the existing params objects rather than on new ones.
      LinearLayout.LayoutParams tncLlp = (LinearLayout.LayoutParams) mTncLayout.getLayoutParams();
      tncLlp.setMargins(0, (int) (10 * scale), 0, (int) (40 * scale));

      LinearLayout.LayoutParams partnerTextLlp = (LinearLayout.LayoutParams) mPartnerText.getLayoutParams();
      partnerTextLlp.setMargins(0, 0, 0, (int) (20 * scale));

      // Multiplying before dividing keeps integer precision: a 1200 px wide screen gives (70 *
      // 1200) / 100 = 840 px. The height wraps the content.
      int dialogWidth = (70 * width) / 100; // 70%
      getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

      // The top spacer gets new RelativeLayout params, so its parent must be a RelativeLayout. Any
      // rules its old params carried are dropped.
      RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          (int) (60 * scale)
      );
      mDialogTopMargin.setLayoutParams(rlp);

      // The close button's existing params are reused so its positioning rules survive;
      // setLayoutParams applies the new top margin.
      RelativeLayout.LayoutParams crlp = (RelativeLayout.LayoutParams) mCloseButton.getLayoutParams();
      crlp.setMargins(0, (int) (45 * scale), 0, 0);
      mCloseButton.setLayoutParams(crlp);
    } else {
      // Phones use 90% of the width, so a 1080 px screen gives (90 * 1080) / 100 = 972 px.
      int dialogWidth = (90 * width) / 100; // 90%
      getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // Dismissing sets the button to disabled and grey and unchecks the box. If the box was
    // checked, setChecked(false) fires onTncCheckBoxChanged, which applies the same disabled, grey
    // state again.
    mNextButton.setEnabled(false);
    mNextButton.setBackgroundColor(context.getColor(R.color.grey_200));
    mTncCheckbox.setChecked(false);
  }

  @OnClick(R.id.partner_confirmation_edit_profile)
  public void onEditProfileClicked() {
    // Opens profile editing with true as the second argument, then closes the dialog. The profile
    // read in onCreate is not reloaded.
    Navigator.openProfileEdit(getActivity(), true);
    dismiss();
  }

  @OnCheckedChanged(R.id.tnc_checkbox)
  public void onTncCheckBoxChanged() {
    // The button's enabled state and colour always follow the checkbox: checked gives enabled and
    // purple, unchecked gives disabled and grey.
    if (mTncCheckbox.isChecked()) {
      mNextButton.setEnabled(true);
      mNextButton.setBackgroundColor(context.getColor(R.color.purple_500));
    } else {
      mNextButton.setEnabled(false);
      mNextButton.setBackgroundColor(context.getColor(R.color.grey_200));
    }
  }

  protected void loadProvinces() {
    JsonCodec mapper = new JsonCodec();
    // Both maps are replaced with empty ones before reading. A missing asset, an IOException or a
    // null parse result therefore leaves them empty rather than null or stale, and
    // try-with-resources closes the reader on every path.
    provinceNames = new HashMap<>();
    regenciesByProvince = new HashMap<>();

    try (BufferedReader reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("Provinces.json"), "UTF-8"))) {

      RegionResponse response = mapper.parse(reader, RegionResponse.class);
      if (response == null) {
        return;
      }

      // Keys are province ids; if an id appears twice, the last entry's name and regencies win.
      for (RegionResponse.Province province : response.getData()) {
        provinceNames.put(province.getRegionId(), province.getRegionName());
        regenciesByProvince.put(province.getRegionId(), province.getRegencies());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Each bind parameter the partner lists fills one profile row and makes it visible; rows for
   * parameters not listed keep the visibility the layout gives them. A name lookup that misses
   * yields null, which a TextView shows as empty text.
   */
  private void bindProfileData() {
    if (partner.getBindParameters().contains("ID")) {
      mProfileId.setText(profile.getPrivCard().getNumber());
      mProfileIdLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("NAME")) {
      mProfileName.setText(profile.getName());
      mProfileNameLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("PHONE")) {
      mProfilePhone.setText(profile.getPhoneNumber());
      mProfilePhoneLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("EMAIL")) {
      mProfileEmail.setText(profile.getEmailAddress());
      mProfileEmailLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("BIRTH_DATE")) {
      // The stored birth date is read with the pattern yyyyMMdd and shown as day, full month name
      // and year.
      mProfileBirthdate.setText(CardStyler.reformatDate(profile.getDateOfBirth(), "yyyyMMdd", "dd MMMM yyyy"));
      mProfileBirthdateLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("GENDER")) {
      // The two resource arrays are paired by index, so gender_names needs at least as many
      // entries as gender_codes. A profile code with no match gets no label and the row shows
      // empty; if a code appears twice, the later name wins.
      String[] genderCodes = getResources().getStringArray(R.array.gender_codes);
      String[] genderNames = getResources().getStringArray(R.array.gender_names);

      Map<String, String> genderLabels = new HashMap<>();
      for (int i = 0; i < genderCodes.length; i++) {
        genderLabels.put(genderCodes[i], genderNames[i]);
      }

      mProfileGender.setText(genderLabels.get(profile.getGender()));
      mProfileGenderLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("PROVINCE")) {
      mProfileProvince.setText(provinceNames.get(profile.getAddressProvince()));
      mProfileProvinceLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("REGENCY")) {
      Map<String, String> regencyLabels = new HashMap<>();
      // A regency id is resolved only within the profile's own province. For province "A" with
      // regency "A1", the name comes from A's list. With no matching province the label map stays
      // empty and the row shows empty text.
      List<RegionResponse.Regency> regencies = regenciesByProvince.get(profile.getAddressProvince());
      if (regencies != null) {
        for (RegionResponse.Regency regency : regencies) {
          regencyLabels.put(regency.getRegionId(), regency.getRegionName());
        }
      }

      mProfileRegency.setText(regencyLabels.get(profile.getRegency()));
      mProfileRegencyLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("ADDRESS")) {
      mProfileAddrs.setText(profile.getAddress());
      mProfileAddrsLayout.setVisibility(View.VISIBLE);
    }

    if (partner.getBindParameters().contains("POSTAL_CODE")) {
      mProfilePostalCode.setText(profile.getPostalCode());
      mProfilePostalCodeLayout.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.button_next)
  void onNextButtonClick() {
    // The analytics event is sent before the bind request, so it is recorded whether or not
    // binding succeeds.
    AnalyticsTracker.trackPartnerBind(context, "partner_consent_continue", partner.getName(), null);

    partnerService.bindPartner(partner.getPartnerId(), new ResultCallback<Void>() {
      @Override
      public void onSuccess(Void data) {
        // On success the partner web page opens with the partner id and the profile id as a
        // string, and only then is the dialog closed. On error the dialog stays open.
        Navigator.openPartnerWeb((Activity) context, partner.getPartnerId(), String.valueOf(profile.getId()), null);
        dismiss();
      }

      @Override
      public void onError(Throwable throwable) {
        // BaseRetrofitException errors go to PartnerDialogHelper along with the partner name; any
        // other error is shown through BaseActivity.showError.
        if (throwable instanceof BaseRetrofitException) {
          PartnerDialogHelper.handleBindError(throwable, (Activity) context, partner.getName());
        } else {
          BaseActivity.showError((Activity) context, throwable);
        }
      }
    });
  }

  @OnClick(R.id.dialog_close)
  void onCloseButtonClick() {
    dismiss();
  }

}
