/*
 * Shows a dialog that displays the stored profile for review and asks the user to tick two consent
 * boxes before confirming. The profile is loaded in onCreate and written into the injected text
 * views in onViewCreated. The two checkbox handlers keep profileComplete true only while both
 * boxes are ticked. The outcome goes to the ValidityCallback: confirming with both boxes ticked
 * reports true and dismisses, while editing the profile or cancelling reports false. setListener
 * must be called before any of those paths runs.
 */
package com.dorbetec.indramayu.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;

import unnamed.AppPreferences;
import unnamed.BaseDialogFragment;
import unnamed.Navigator;
import unnamed.ProfileService2;
import unnamed.ToastHelper;

public class SamsungCarePlusConfirmationDialogFragment extends BaseDialogFragment {

    private Profile profile;
    /**
     * Set only by the two checkbox handlers and read only by onConfirmClicked; it reflects the two
     * boxes, not the profile fields.
     */
    private boolean profileComplete;
    private ProfileService2 profileProvider;
    private SamsungCarePlusConfirmationDialogFragment.ValidityCallback listener;

    @InjectView(R.id.btn_view)
    AppCompatButton mViewButton;

    @InjectView(R.id.cb_confirmation_tnc)
    CheckBox mTncCheckbox;

    @InjectView(R.id.cb_confirmation_privacy)
    CheckBox mPrivacyCheckbox;

    @InjectView(R.id.tv_confirmation_profile_name)
    TextView mProfileName;

    @InjectView(R.id.tv_confirmation_email)
    TextView mProfileEmail;

    @InjectView(R.id.tv_confirmation_gender)
    TextView mProfileGender;

    @InjectView(R.id.tv_confirmation_phone)
    TextView mProfilePhone;

    @InjectView(R.id.tv_confirmation_city)
    TextView mProfileCity;

    @InjectView(R.id.tv_confirmation_address)
    TextView mProfileAddress;

    @InjectView(R.id.tv_confirmation_edit_profile)
    TextView mEditProfile;

    @InjectView(R.id.tv_confirmation_tnc)
    TextView mTncText;

    @InjectView(R.id.tv_confirmation_privacy)
    TextView mPrivacyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileProvider = new ProfileService2(context);
        // The profile comes from this call's result and is dereferenced in onViewCreated, so the
        // call must return a non-null Profile.
        profile = profileProvider.resetRequestClient();

        profileComplete = false;
    }

    public void setListener(SamsungCarePlusConfirmationDialogFragment.ValidityCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_care_plus_confirmation, container, false);

        // Runs here, before the returned view becomes the dialog's content, because requestFeature
        // in configureWindow is only accepted before content is set.
        configureWindow();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        mProfileName.setText(profile.getName());
        mProfileGender.setText(profile.getGender());
        mProfilePhone.setText(profile.getPhoneNumber());
        mProfileEmail.setText(profile.getEmailAddress());
        mProfileAddress.setText(profile.getAddress());

        // The city shown is the regency name stored in preferences, not a field of the profile.
        AppPreferences preferences = AppPreferences.getInstance(context);
        mProfileCity.setText(preferences.getProfileRegencyName());

        // ORs the underline flag into the existing paint flags instead of replacing them, so any
        // other flags already set are kept.
        mEditProfile.setPaintFlags(mEditProfile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        setupTncText();
        setupPrivacyText();

        // The confirm button is wired here with a method reference, not by the injector like the
        // edit-profile text.
        mViewButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View view) {
        // Both checkboxes must be ticked; otherwise a long toast asks the user to complete the
        // data and the dialog stays open.
        if (!profileComplete) {
            ToastHelper.show(context, getString(R.string.complete_all_data_message), Toast.LENGTH_LONG);
        } else {
                // Reports true and closes; dismiss does not go through onCancel, so the listener
                // gets only this one result.
                listener.isValid(true);
                dismiss();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_confirmation_edit_profile)
    public void onEditProfileClicked() {
        // Opens the profile editor, then reports false so the caller treats the confirmation as
        // not given, then closes the dialog.
        Navigator.openProfileEdit(getActivity(), true);
        listener.isValid(false);
        dismiss();
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.cb_confirmation_tnc)
    public void onTncCheckBoxChanged() {
        // Both handlers recompute the flag from both boxes instead of toggling it, so order and
        // repeats don't matter: ticking terms alone gives false, ticking privacy as well gives
        // true, and unticking either gives false again.
        if (mTncCheckbox.isChecked() && mPrivacyCheckbox.isChecked()) {
            profileComplete = true;
        } else {
            profileComplete = false;
        }
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.cb_confirmation_privacy)
    public void onPrivacyCheckBoxChanged() {
        // Same rule as onTncCheckBoxChanged, so a change to either box leaves the flag consistent.
        if (mTncCheckbox.isChecked() && mPrivacyCheckbox.isChecked()) {
            profileComplete = true;
        } else {
            profileComplete = false;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.isValid(false);
    }

    @Override
    public void configureWindow() {
        // Removes the title bar and makes the window background transparent so only the layout's
        // own shape shows; outside taps do not cancel, leaving confirm, edit or back as the ways
        // out.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void setupTncText() {
        // The spans use fixed character offsets into this string resource, so every translation
        // must be at least 128 characters long with its link words at those positions; a shorter
        // string makes setSpan throw.
        SpannableString spannableString = new SpannableString(getString(R.string.care_plus_tnc_text));
        // Covers characters 109 to 115, because the end index is exclusive: seven characters.
        int leaseSafePdfStartIndex = 109;
        int leaseSafePdfEndIndex = 116;
        // The colour span and the click span share one range, so the highlighted words are exactly
        // the tappable ones.
        spannableString.setSpan(
                new ForegroundColorSpan(Color.CYAN),
                leaseSafePdfStartIndex,
                leaseSafePdfEndIndex,
                0
        );
        ClickableSpan leaseSafeWrapper = new ClickableSpan() {
            public void onClick(View view) {
                // The span can fire after the fragment is detached, when getActivity returns null;
                // the tap is then ignored.
                if (getActivity() != null) {
                    Navigator.openUriInBrowser(
                            getActivity(),
                            Uri.parse(getString(R.string.care_plus_tnc_pdf_url))
                    );
                }
            }
        };
        spannableString.setSpan(
                leaseSafeWrapper,
                leaseSafePdfStartIndex,
                leaseSafePdfEndIndex,
                0
        );

        // Second link, characters 121 to 127, which opens the care_plus_tnc_sass_pdf_url resource.
        int leaseSassPdfStartIndex = 121;
        int leaseSassPdfEndIndex = 128;
        spannableString.setSpan(
                new ForegroundColorSpan(Color.CYAN),
                leaseSassPdfStartIndex,
                leaseSassPdfEndIndex,
                0
        );
        ClickableSpan leaseSassWrapper = new ClickableSpan() {
            public void onClick(View view) {
                if (getActivity() != null) {
                    Navigator.openUriInBrowser(
                            getActivity(),
                            Uri.parse(getString(R.string.care_plus_tnc_sass_pdf_url))
                    );
                }
            }
        };
        spannableString.setSpan(
                leaseSassWrapper,
                leaseSassPdfStartIndex,
                leaseSassPdfEndIndex,
                0
        );

        // LinkMovementMethod makes the TextView pass taps to its ClickableSpans; without it the
        // coloured words would not react.
        mTncText.setMovementMethod(LinkMovementMethod.getInstance());
        mTncText.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    private void setupPrivacyText() {
        // The link covers offsets 56 to 73, which is 18 characters, so the resource must be at
        // least 74 characters long.
        SpannableString spannableString = new SpannableString(getString(R.string.care_plus_privacy_statement));

        int linkStartIndex = 56;
        int linkEndIndex = 74;
        spannableString.setSpan(
                new ForegroundColorSpan(Color.CYAN),
                linkStartIndex,
                linkEndIndex,
                0
        );

        ClickableSpan linkWrapper = new ClickableSpan() {
            public void onClick(View view) {
                // Unlike the terms links, this one opens inside the app's WebViewActivity instead
                // of an external browser.
                openWebPage(R.string.care_plus_privacy_statement_url);
            }
        };
        spannableString.setSpan(
                linkWrapper,
                linkStartIndex,
                linkEndIndex,
                0
        );

        mPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyText.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    private void openWebPage(int urlId) {
        // The string resolved from urlId is passed under the key x-title, so the receiving
        // activity must read that key to get it.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("x-title", getString(urlId));
        startActivity(intent);
    }

    /**
     * Receives the dialog's result: true after a confirmed submit, false after edit or cancel.
     */
    public interface ValidityCallback {
        void isValid(boolean validity);
    }
}
