/*
 * Drives the profile tab: a horizontal card pager where page 0 is the user's profile, the next
 * pages are one per protection policy, and any page after those shows screen protection, with a
 * text panel below that follows the selected page. onViewCreated chooses edit or view mode, builds
 * the pager and requests policies. onResume refreshes login state and, when logged in, reloads
 * policy and coverage data. Each async result replaces policies, selectedPolicy and the adapter's
 * data before updateCarePlusInfo redraws the panel. Editing reuses the base class form, with
 * reloadOnSave acting as the edit flag that is kept across recreation. Activation refreshes
 * offers, then routes to a screen chosen from the current offer.
 */
package com.dorbetec.indramayu.view.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.ui.DashboardCustomViewPager;
import com.dorbetec.indramayu.view.widget.LabelledSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppPreferences;
import unnamed.AnalyticsTracker;
import unnamed.BaseWebViewClient;
import unnamed.CardStyler;
import unnamed.CarePlusInfo;
import unnamed.CircleCropTransform;
import unnamed.DeviceProtection;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.FontUtils;
import unnamed.ImageLoader;
import unnamed.InboxRepository;
import unnamed.Navigator;
import unnamed.OfferSyncManager;
import unnamed.PrivilegeAdapter;
import unnamed.RegionResponse;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import unnamed.ResourceDrawables;
import unnamed.ResultCallback;
import unnamed.ToastHelper;
import unnamed.VoucherSyncManager;

/**
 * The class implements View.OnClickListener so that the menu rows and edit footer buttons all
 * share the id switch in onClick. The login buttons are wired by annotation instead.
 */
public class ProfileMenuFragment extends BaseProfileFragment implements View.OnClickListener {
    /**
     * A ButterKnife Setter that applies an enabled flag to a view by delegating to setViewEnabled.
     * The index argument is passed along but not used there.
     */
    static final ButterKnife.Setter<View, Boolean> enabledSetter = (view, value, index) -> setViewEnabled(view, value, index);
    /**
     * This page is opened by all three more-info link handlers in this class. Changing it
     * retargets every one of them.
     */
    private static String carePlusOfferUrl = "https://www.vendor.example/id/offer/device-protection/";
    /**
     * Looked up from the hosting activity in setupCardPager and may stay null when the activity
     * has no such pager. Every use checks it for null first.
     */
    DashboardCustomViewPager dashboardViewPager;
    @InjectView(R.id.viewpager_profile_card)
    ViewPager2 mProfileCardViewPager;
    @InjectView(R.id.indicator)
    CircleIndicator3 mIndicator;
    /**
     * Created once per view in setupCardPager. Its profile, policies and coupon fields are
     * replaced in place and followed by notifyDataSetChanged.
     */
    PrivilegeAdapter cardPagerAdapter;
    @InjectView(R.id.profile_scroll_view)
    NestedScrollView mProfileScrollView;
    @InjectView(R.id.sc_info_title)
    TextView mSCInfoTitle;
    @InjectView(R.id.sc_info_description)
    TextView mSCInfoDesc;
    @InjectView(R.id.card_sc_activation_button)
    MaterialCardView mSCActivationButton;
    @InjectView(R.id.sc_activation_button)
    TextView mSCButtonText;
    @InjectView(R.id.sc_info_footer)
    WebView mSCInfoActiveFooter;
    @InjectView(R.id.sc_info_footer_not_active)
    TextView mSCInfoInactiveFooter;
    @InjectView(R.id.profile_picture)
    ImageView mProfilePicture;
    @InjectView(R.id.sc_card_default)
    ImageView mSCCardDefault;
    @InjectView(R.id.sc_service_icon1)
    ImageView mSCServiceIcon1;
    @InjectView(R.id.sc_service_icon2)
    ImageView mSCServiceIcon2;
    @InjectView(R.id.sc_service_icon3)
    ImageView mSCServiceIcon3;
    @InjectView(R.id.sc_service_icon4)
    ImageView mSCServiceIcon4;
    @InjectView(R.id.sc_info_layout_not_login)
    LinearLayout mSCCInfoLoginLayout;
    @InjectView(R.id.sc_info_layout)
    LinearLayout mSCInfoLayout;
    @InjectView(R.id.screen_protection_info_layout)
    LinearLayout mScreenProtectionInfoLayout;
    @InjectView(R.id.screen_protection_tnc)
    LinearLayout mScreenProtectionTnc;
    @InjectView(R.id.first_text_term)
    TextView mFirstTerm;
    @InjectView(R.id.second_text_term)
    TextView mSecondTerm;
    @InjectView(R.id.first_text_condition)
    TextView mFirstCondition;
    @InjectView(R.id.second_text_condition)
    TextView mSecondCondition;
    @InjectView(R.id.third_text_condition)
    TextView mThirdCondition;
    @InjectView(R.id.fourth_text_condition)
    TextView mFourthCondition;
    @InjectView(R.id.fifth_text_condition)
    TextView mFifthCondition;
    @InjectView(R.id.sixth_text_condition)
    TextView mSixthCondition;
    @InjectView(R.id.seventh_text_condition)
    TextView mSeventhCondition;
    @InjectView(R.id.eight_text_condition)
    TextView mEightCondition;
    @InjectView(R.id.ninth_text_condition)
    TextView mNinthCondition;
    @InjectView(R.id.sc_text_layout)
    LinearLayout mSCTextLayout;
    @InjectView(R.id.first_sc_column_layout)
    LinearLayout mFirstSCColumnLayout;
    @InjectView(R.id.second_sc_column_layout)
    LinearLayout mSecondSCColumnLayout;
    @InjectView(R.id.last_card_sc_info_footer_not_active)
    MaterialCardView mLastMaterialCard;
    @InjectView(R.id.card_sc_info_footer_not_active)
    MaterialCardView mFirstMaterialCard;

    @InjectView(R.id.profile_text_layout)
    LinearLayout mProfleTextLayout;
    @InjectView(R.id.first_profile_column_layout)
    LinearLayout mFirstProfileColumnLayout;
    @InjectView(R.id.second_profile_column_layout)
    LinearLayout mSecondProfileColumnLayout;
    @InjectView(R.id.profile_text_logout_layout)
    LinearLayout mProfileTextLogoutLayout;
    @InjectView(R.id.screen_protection)
    LinearLayout mScreenProtection;
    @InjectView(R.id.profile_text_login_layout)
    LinearLayout mProfileTextLoginLayout;
    @InjectView(R.id.profile_menu_coupon)
    LinearLayout mProfileMenuCoupon;
    @InjectView(R.id.icon_profile_menu_coupon)
    ImageView mIconProfileMenuCoupon;
    @InjectView(R.id.profile_menu_inbox)
    LinearLayout mProfileMenuInbox;
    @InjectView(R.id.icon_profile_menu_inbox)
    ImageView mIconProfileMenuInbox;
    @InjectView(R.id.profile_menu_unique_code)
    LinearLayout mProfileMenuUniqueCode;
    @InjectView(R.id.profile_menu_transaction_history)
    LinearLayout mProfileMenuTransactionHistory;
    @InjectView(R.id.profile_menu_tutorial)
    LinearLayout mProfileMenuTutorial;
    @InjectView(R.id.footer_button_profile_edit)
    TextView mEditButtonText;
    @InjectView(R.id.layout_profile_edit_footer)
    LinearLayout mProfileEditFooter;
    @InjectView(R.id.button_profile_edit_footer_cancel)
    AppCompatButton mButtonProfileEditFooterCancel;
    @InjectView(R.id.button_profile_edit_footer_submit)
    AppCompatButton mButtonProfileEditFooterSubmit;
    @InjectView(R.id.gender)
    LabelledSpinner mSpinnerGender;
    /**
     * Written only by setPage. It decides whether the edit button shows after a programmatic page
     * jump.
     */
    private boolean isEditing = false;
    /**
     * The policy whose details the info panel shows. It is seeded from preferences, set to
     * policies[position-1] on page change and reset to the first fetched policy, or null, in
     * loadCarePlusPolicies.
     */
    private SamsungCarePlusPolicy selectedPolicy;
    /**
     * Page position p from 1 to policies.size() maps to policies.get(p - 1). Replacing this list
     * without updating the adapter would desynchronise the pages and the panel text.
     */
    private List<SamsungCarePlusPolicy> policies = new ArrayList<>();
    /**
     * Screen protection status, read from preferences at view creation and replaced by
     * fetchCarePlusInfo results. It is handed to the adapter as its coupon.
     */
    private CarePlusInfo carePlusInfo;
    OfferSyncManager offerRepository;
    /**
     * Horizontal padding on the pager, one tenth of the screen width. On a 1080 px wide screen
     * that is 108 px per side, which lets neighbouring cards peek in.
     */
    private int pagePadding;
    /** The "delivering voucher" progress dialog of the Care+ activation; null while none shows. */
    private DialogBuilder loadingDialog;
    /**
     * The categories are joined with plus signs and passed unchanged to loadOffers before an
     * activation.
     */
    protected String offerCategories = "GIFT+LIFE+ADS+PORTAL+PRIVILEGE";
    /**
     * Reacts to a local sync broadcast by refetching policy data. loadCarePlusPolicies returns at
     * once when logged out, so a broadcast then does nothing.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCarePlusPolicies(profileService.isLoggedIn());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both repositories depend on activity being set, which the base class's onCreate is
        // expected to provide. That is why they are built after super.onCreate.
        offerRepository = new OfferSyncManager(activity);
        selectedPolicy = AppPreferences.getInstance(activity).getCarePlusPolicy();

        url = "profile_screen";
        // Without this call the framework never invokes onCreateOptionsMenu, so the settings menu
        // would not appear.
        setHasOptionsMenu(true);

        pagePadding = DisplayUtils.getScreenWidth(activity) / 10;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is registered again on every onViewCreated. Unregistering here keeps one
        // registration per view lifetime.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(syncReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_menu, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Registered on the application context's local broadcaster in onViewCreated. It is
        // unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(syncReceiver,
                new IntentFilter("action.local_require_sync_samsung_care_status"));

        // Mode is chosen in priority order. A true edit extra on the activity's intent wins, then
        // a saved edit flag, and otherwise the screen opens in view mode.
        if (activity.getIntent().hasExtra("EXTRA_PROFILE_EDIT_MODE")
                && activity.getIntent().getBooleanExtra("EXTRA_PROFILE_EDIT_MODE", false)) {
            loadProfileIfNeeded();
            setFormEnabled(true);
        } else if (savedInstanceState != null &&
                savedInstanceState.getBoolean("EXTRA_PROFILE_EDIT_MODE", false)) {
            // The saved form snapshot is a Profile built from the unsaved inputs. Restoring it
            // refills the form without refetching, so the user's edits survive rotation.
            if (savedInstanceState.getParcelable("EXTRA_PROFILE_EDIT_DATA") != null) {
                fillForm((Profile) savedInstanceState.getParcelable("EXTRA_PROFILE_EDIT_DATA"));
            }
            setFormEnabled(true);
        } else {
            loadProfileIfNeeded();
            setFormEnabled(false);
        }

        // The pager starts with a one-element list holding the stored policy, so it has pages
        // before any network reply. The fetch below replaces this list.
        policies = Arrays.asList(AppPreferences.getInstance(activity).getCarePlusPolicy());
        carePlusInfo = AppPreferences.getInstance(activity).getScreenProtection();

        // The pager is built after the list and coverage are set because the adapter is
        // constructed from them. It must also come before the fetch callback, which dereferences
        // cardPagerAdapter.
        setupCardPager();

        profileService.fetchSamsungCarePolicies(new ResultCallback<List<SamsungCarePlusPolicy>>() {
            @Override
            public void onSuccess(List<SamsungCarePlusPolicy> policies) {
                // An empty reply keeps the preference-seeded list instead of removing the policy
                // pages. The adapter is still refreshed with whichever list is kept.
                if (!policies.isEmpty()) {
                    ProfileMenuFragment.this.policies = policies;
                }

                cardPagerAdapter.policies = ProfileMenuFragment.this.policies;
                cardPagerAdapter.notifyDataSetChanged();
                // Re-attaching the indicator after the data change lets its dot count follow the
                // new number of pages.
                mIndicator.setViewPager(mProfileCardViewPager);

                if (profileService.isLoggedIn()) {
                    updateCarePlusInfo();
                }
            }

            // A failed fetch is ignored, and the pager keeps the stored policy.
            @Override
            public void onError(Throwable ex) {
            }
        });

        // With fill-viewport on, a short profile still stretches the scroll content to the full
        // height of the scroll view.
        mProfileScrollView.setFillViewport(true);
        // The custom client routes footer link taps to email, dialer or in-app pages, so taps do
        // not navigate inside the footer itself.
        mSCInfoActiveFooter.setWebViewClient(new SupportWebViewClient());
        // A transparent background lets the card colour show through behind the HTML text. The
        // client reapplies it at each page start.
        mSCInfoActiveFooter.setBackgroundColor(0x00000000);
        WebSettings webSettings = mSCInfoActiveFooter.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        // Enable Javascript
        WebSettings webSettings2 = mSCInfoActiveFooter.getSettings();
        webSettings2.setJavaScriptEnabled(true);

        // All menu rows and the edit controls route to onClick, which dispatches on view id.
        mProfileMenuCoupon.setOnClickListener(this);
        mProfileMenuInbox.setOnClickListener(this);
        mProfileMenuUniqueCode.setOnClickListener(this);
        mProfileMenuTransactionHistory.setOnClickListener(this);
        mProfileMenuTutorial.setOnClickListener(this);

        mEditButtonText.setOnClickListener(this);
        mButtonProfileEditFooterCancel.setOnClickListener(this);
        mButtonProfileEditFooterSubmit.setOnClickListener(this);
    }

    private void setupCardPager() {
        // The adapter receives the current profile, which may still be unset if the fetch has not
        // returned yet. loadProfileIfNeeded and updateLoginState push the profile later.
        cardPagerAdapter = new PrivilegeAdapter(activity, profile, policies, carePlusInfo);

        mProfileCardViewPager.setPadding(pagePadding, 0, pagePadding, 0);
        // The offscreen limit equals the item count, so every card stays laid out. For example, 1
        // profile page, 2 policy pages and 1 screen protection page keep all 4 alive.
        mProfileCardViewPager.setOffscreenPageLimit(cardPagerAdapter.getItemCount());
        mProfileCardViewPager.setAdapter(cardPagerAdapter);
        mIndicator.setViewPager(mProfileCardViewPager);
        // The listener's onPageSelected(position) switches the text panel under the pager to match the card now
        // in view.
        mProfileCardViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the profile card. Only there can the edit button appear, and only when
                // logged in.
                if (position == 0) {
                    mProfleTextLayout.setVisibility(View.VISIBLE);
                    mScreenProtectionInfoLayout.setVisibility(View.GONE);
                    mSCInfoLayout.setVisibility(View.GONE);
                    if (profileService.isLoggedIn()) {
                        mEditButtonText.setVisibility(View.VISIBLE);
                    } else {
                        mEditButtonText.setVisibility(View.GONE);
                    }
                } else {
                    // With 2 policies, positions 1 and 2 select policies.get(0) and
                    // policies.get(1). Position 3 fails this test and falls through to the screen
                    // protection branch.
                    if (policies.size() >= position) {
                        selectedPolicy = policies.get(position - 1);
                        mScreenProtectionInfoLayout.setVisibility(View.GONE);
                        mSCInfoLayout.setVisibility(View.VISIBLE);
                        mProfleTextLayout.setVisibility(View.GONE);
                        if (profileService.isLoggedIn()) {
                            updateCarePlusInfo();
                        }

                        // Leaving the profile page while editing cancels the edit. onBackPressed
                        // resets the form, then setFormEnabled(false) clears the edit flag before
                        // the margins are recomputed.
                        if (reloadOnSave) {
                            onBackPressed();
                            setFormEnabled(false);
                            adjustPrivilegeCardMargin(mProfileCardViewPager.getCurrentItem() == 0, reloadOnSave);
                        }
                        mEditButtonText.setVisibility(View.GONE);
                    } else {
                        mProfleTextLayout.setVisibility(View.GONE);
                        mSCInfoLayout.setVisibility(View.GONE);
                        mEditButtonText.setVisibility(View.GONE);
                        // Logged-in users see the remote terms and the conditions list. Logged-out
                        // users see the same panel with the terms hidden and the login section
                        // showing.
                        if (profileService.isLoggedIn()) {
                            mScreenProtectionInfoLayout.setVisibility(View.VISIBLE);
                            mScreenProtectionTnc.setVisibility(View.VISIBLE);

                            // Both values come from Firebase Remote Config as JSON array strings.
                            // An unset key yields a string that fails to parse, which is handled
                            // by the catch below.
                            String dataResponseTerm = FirebaseRemoteConfig.getInstance().getString("screen_protection_terms");
                            String dataResponseCondition = FirebaseRemoteConfig.getInstance().getString("screen_protection_conditions");
                            try {
                                // JSONArray.get throws JSONException for a missing index. An array
                                // with fewer than 9 conditions sets the earlier views, then stops
                                // at the first missing one and keeps older text in the rest.
                                JSONArray term = new JSONArray(dataResponseTerm);
                                mFirstTerm.setText((CharSequence) term.get(0));
                                mSecondTerm.setText((CharSequence) term.get(1));

                                JSONArray condition = new JSONArray(dataResponseCondition);
                                mFirstCondition.setText((CharSequence) condition.get(0));
                                mSecondCondition.setText((CharSequence) condition.get(1));
                                mThirdCondition.setText((CharSequence) condition.get(2));
                                mFourthCondition.setText((CharSequence) condition.get(3));
                                mFifthCondition.setText((CharSequence) condition.get(4));
                                mSixthCondition.setText((CharSequence) condition.get(5));
                                mSeventhCondition.setText((CharSequence) condition.get(6));
                                mEightCondition.setText((CharSequence) condition.get(7));
                                mNinthCondition.setText((CharSequence) condition.get(8));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mScreenProtection.setVisibility(View.GONE);
                        } else {
                            mScreenProtectionInfoLayout.setVisibility(View.VISIBLE);
                            mScreenProtectionTnc.setVisibility(View.GONE);
                            mScreenProtection.setVisibility(View.VISIBLE);

                        }
                    }
                }

                // After every page change, margins are recomputed only while the dashboard pager
                // is on index 4. They depend on whether the profile page is showing and on edit
                // mode.
                if (dashboardViewPager != null
                        && dashboardViewPager.getCurrentItem() == 4) {
                    adjustPrivilegeCardMargin(mProfileCardViewPager.getCurrentItem() == 0, reloadOnSave);
                }
            }
        });

        // The dashboard pager belongs to the activity's layout, so this lookup returns null when
        // the fragment is hosted elsewhere.
        dashboardViewPager = activity.findViewById(R.id.viewpager_tabs);
        if (dashboardViewPager != null
                && dashboardViewPager.getCurrentItem() == 4) {
            adjustPrivilegeCardMargin(mProfileCardViewPager.getCurrentItem() == 0, reloadOnSave);
        }

        // Only the dark theme swaps drawables. The light theme keeps whatever the layout set on
        // the four icons.
        if (DisplayUtils.isDarkMode(activity)) {
            mSCServiceIcon1.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.icon_sc_services_1_dark));
            mSCServiceIcon2.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.icon_sc_services_2_dark));
            mSCServiceIcon3.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.icon_sc_services_3_dark));
            mSCServiceIcon4.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.icon_sc_services_4_dark));
        }


    }

    /**
     * A page id of 0 or less counts as not editing. A positive id marks editing and hides the edit
     * button.
     */
    public void setPage(int pageIdToEdit) {
        if (pageIdToEdit <= 0) {
            isEditing = false;
        } else {
            isEditing = true;
        }

        // This is ignored until the views are injected. Before that, the isEditing flag is still
        // recorded.
        if (mProfileCardViewPager != null) {
            // The jump is made without smooth scrolling, and it still triggers onPageSelected,
            // which redraws the panel for the target page.
            mProfileCardViewPager.setCurrentItem(pageIdToEdit, false);
            if (!isEditing && profileService.isLoggedIn()) {
                mEditButtonText.setVisibility(View.VISIBLE);
            } else {
                mEditButtonText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMenuIcons();
        // A null adapter means onViewCreated has not built the pager yet. In that case only the
        // menu icons are refreshed.
        if (cardPagerAdapter != null) {
            applyTabletLayout();
            updateLoginState(profileService.isLoggedIn());
            // Data is refetched on each resume. The result replaces the policies and then redraws
            // the panel.
            loadCarePlusPolicies(profileService.isLoggedIn());
        }
    }

    private void updateCarePlusInfo() {
        // Only an active selected policy gets the contact footer. A null or inactive policy falls
        // to the activation layout in the else branch.
        if ((this.selectedPolicy != null) && this.selectedPolicy.isActive()) {
            String dataResponse = "<html><head>"
                    + "<style type=\"text/css\">body{color: #5B5B5B;}</style>"
                    + "</head><body>"
                    + activity.getString(R.string.carepluslearnmore)
                    + " <a href='tel:" + activity.getString(R.string.careplus_contact_number) + "'>" + activity.getString(R.string.careplus_contact_number_label) + "</a>" + activity.getString(R.string.carepluscall)
                    + " <a href='mailto:" + activity.getString(R.string.careplus_contact_email) + "'>" + activity.getString(R.string.careplus_contact_email) + "</a>" + activity.getString(R.string.carepluschat)
                    + "<a href='https://www.vendor.example/support'> vendor.example/support</a>" + activity.getString(R.string.carepluscclink)
                    + " <a href='mailto:" + activity.getString(R.string.careplus_contact_email) + "'>" + activity.getString(R.string.careplus_contact_email) + "</a>"
                    + "</body></html>";
            // Newlines in the string resources become HTML line breaks, because WebView otherwise
            // collapses them into spaces.
            dataResponse = dataResponse.replace("\n", "<br/>");
            final String header = getString(R.string.global_font);

            // The content is wrapped in a template whose font-face rule loads a font from the
            // app's assets. The global_font string is passed along with it.
            dataResponse = FontUtils.wrapHtml(dataResponse, header, "<html>"
                    + "<head>"
                    + "<style type=\"text/css\">"
                    + "@font-face {font-family: MyFont;src: url(\"file:///android_asset/%s\")}"
                    + "body {"
                    + "font-family: MyFont; "
                    + "text-align: left; "
                    + "word-wrap: break-word;"
                    + "}"
                    + "</style>"
                    + "</head>"
                    + "<body>");

            // With a null base URL the footer has no page origin. Its tel, mailto and web links
            // are handled by SupportWebViewClient.
            mSCInfoActiveFooter.loadDataWithBaseURL(null, dataResponse, "text/html", "UTF-8", null);
            mSCInfoActiveFooter.setVisibility(View.VISIBLE);
            // An extensible active policy shows an extend button bound to its sales page. A
            // non-extensible active policy hides the description, footer and button and shows a
            // different title.
            if (this.selectedPolicy.isExtensible()) {
                this.mSCInfoTitle.setText(activity.getString(R.string.sc_info_active_title));
                this.mSCInfoDesc.setVisibility(View.VISIBLE);
                this.mSCInfoDesc.setText(activity.getString(R.string.sc_info_active_desc));
                this.mSCInfoInactiveFooter.setVisibility(View.VISIBLE);
                this.mSCInfoInactiveFooter.setText(Html.fromHtml(activity.getString(R.string.sc_info_inactive_footer)));
                this.mSCInfoInactiveFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackLoginActive(activity, "scplus_link_action", selectedPolicy.isActive(), profileService.isLoggedIn(),  "sc_more");
                        Navigator.openOfferDeliveryWeb(activity, carePlusOfferUrl, "Device Protection+", null);
                    }
                });

                this.mSCActivationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing or empty sales page URL shows an error toast instead of
                        // opening the browser with an unusable address.
                        if (selectedPolicy.getSalesPageUrl() != null && !selectedPolicy.getSalesPageUrl().isEmpty()) {
                            AnalyticsTracker.logEvent(activity, "scplus_extend_btn");

                            Navigator.openUriInBrowser(activity, Uri.parse(selectedPolicy.getSalesPageUrl()));
                        } else {
                            ToastHelper.show(activity, R.string.voucher_deliver_error, Toast.LENGTH_SHORT);
                        }
                    }
                });

                this.mSCButtonText.setText(activity.getString(R.string.sc_button_extend));
                this.mSCActivationButton.setVisibility(View.VISIBLE);
            } else {
                // This branch hides the button but leaves its old click listener attached, so only
                // the visibility stops the extend action.
                this.mSCInfoInactiveFooter.setVisibility(View.GONE);
                this.mSCInfoDesc.setVisibility(View.GONE);
                this.mSCActivationButton.setVisibility(View.GONE);
                this.mSCInfoTitle.setText(activity.getString(R.string.sc_info_active_title_no_extend));
            }
        } else {
            // The inactive state offers activation. The button runs fetchOffers, and the footer
            // link opens the offer page.
            this.mSCInfoTitle.setText(activity.getString(R.string.sc_info_inactive_title));
            mSCInfoActiveFooter.setVisibility(View.GONE);
            this.mSCInfoDesc.setText(activity.getString(R.string.sc_info_inactive_desc));
            this.mSCInfoDesc.setVisibility(View.VISIBLE);
            this.mSCActivationButton.setVisibility(View.VISIBLE);
            this.mSCButtonText.setText(activity.getString(R.string.sc_button_activate));
            this.mSCInfoInactiveFooter.setVisibility(View.VISIBLE);
            this.mSCInfoInactiveFooter.setText(Html.fromHtml(activity.getString(R.string.sc_info_inactive_footer)));

            this.mSCActivationButton.setOnClickListener(view -> onActivateClick(view));
            this.mSCInfoInactiveFooter.setOnClickListener(view -> onLinkClick(view));
        }
    }

    /**
     * The view argument only matches the lambda shape; activation does not depend on which view
     * was tapped.
     */
    private void onActivateClick(View view) {
        fetchOffers();
    }

    private void onLinkClick(View view) {
        // selectedPolicy is null-checked here because this link is also reachable with no policy
        // selected.
        AnalyticsTracker.trackLoginActive(activity, "scplus_link_action", selectedPolicy != null && selectedPolicy.isActive(), profileService.isLoggedIn(), "sc_more");
        Navigator.openOfferDeliveryWeb(activity, carePlusOfferUrl, "Device Protection+", null);
    }

    /**
     * The loading dialog opens before the refresh. activateOffer or its error path closes it.
     */
    protected void fetchOffers() {
        showLoading();
        // Both outcomes continue to activateOffer. A failed refresh still tries the currently held
        // offer instead of stopping.
        offerRepository.loadOffers(offerCategories, new ResultCallback<List<Offer>>() {
            @Override
            public void onSuccess(List<Offer> result) {
                activateOffer();
            }

            @Override
            public void onError(Throwable ex) {
                activateOffer();
            }
        });
    }

    private void activateOffer() {
        offerRepository.getCurrentOffer(new ResultCallback<Offer>() {
            @Override
            public void onSuccess(Offer result) {
                // The callback can arrive after the fragment has left its activity. Returning
                // early skips the UI work that would need a live activity.
                if (!isAdded()) {
                    return;
                }

                hideLoading();

                // A null offer shows the no-voucher toast. Otherwise navigation is chosen in
                // order: a validation code, then an in-app web view, then a browser view, and
                // otherwise the offer detail page.
                if (result != null) {
                    AnalyticsTracker.trackOfferActive(activity, "scplus_activate_btn", Boolean.valueOf(selectedPolicy != null && selectedPolicy.isActive()), result.getOfferId(), profileService.isLoggedIn());
                    if ((result.getAccessibleValidation() != null) && !TextUtils.isEmpty(result.getAccessibleValidation().getCode())) {
                        Navigator.openOfferValidation(activity, result, "", "", "", "", "", "");
                    } else if ((result.getViewProperties() != null) && result.getViewProperties().isInAppView()) {
                        Navigator.openOfferWebView(activity, result.getViewProperties().getWebView().getUrl(), result.getName(), result.getOfferId(),result.getPromoType(), "", "");
                    } else if ((result.getViewProperties() != null) && result.getViewProperties().isBrowserView()) {
                        Navigator.openUriInBrowser(activity, Uri.parse(result.getViewProperties().getWebView().getUrl())); // Open Deeplink

                    } else { // Open Offer Detail
                        Navigator.openOfferDetail(activity, result, "", "promo_tab", null);
                    }
                } else {
                    ToastHelper.show(activity, R.string.product_no_voucher_for_referral, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (!isAdded()) {
                    return;
                }

                hideLoading();
                BaseActivity.showError(activity, ex);
            }
        });
    }

    private void showLoading() {
        // Any previous dialog is dismissed first, so the null test below always passes and at most
        // one dialog is shown.
        hideLoading();

        // The dialog is cancelable. Cancelling it does not stop the pending requests, and their
        // callbacks still call hideLoading.
        if (loadingDialog == null) {
            loadingDialog = DialogBuilder.create(activity)
                    .setCancelable(true)
                    .setProgressMessage(getString(R.string.delivering_voucher))
                    .showLoading(true)
                    .prepare();
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Nulling the field after dismiss lets showLoading and repeated hides run safely in any
        // order.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void applyTabletLayout() {
        // Phones return here, so none of the two-column adjustments below apply to them.
        if (!DisplayUtils.isTablet(activity)) {
            return;
        }

        mFirstMaterialCard.setVisibility(View.VISIBLE);
        // Each text area becomes a horizontal row with two columns weighted 0.5 and width 0, so
        // each column takes half of the row.
        mProfileTextLoginLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mProfileTextLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
        mFirstProfileColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
        mSecondProfileColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
        mSCTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mSCTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        mFirstSCColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
        mSecondSCColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
        // These cards are looked up in the activity's whole view tree, not only in this fragment's
        // view. A missing id here would make getLayoutParams fail.
        MaterialCardView cardViewProfile = activity.findViewById(R.id.card_profile_info);
        MaterialCardView cardViewSecond = activity.findViewById(R.id.second_card_profile_info);
        MaterialCardView cardViewProtection = activity.findViewById(R.id.last_card_sc_info_footer_not_active);
        MaterialCardView cardViewFooter = activity.findViewById(R.id.card_sc_info_footer_not_active);
        LinearLayout.LayoutParams profileParam = (LinearLayout.LayoutParams) cardViewProfile.getLayoutParams();
        // The same params object is set on three cards, so they share these margins of 40, 20 and
        // 40 px.
        profileParam.setMargins(40, 0, 20, 40);
        cardViewProfile.setLayoutParams(profileParam);
        cardViewSecond.setLayoutParams(profileParam);
        cardViewProtection.setLayoutParams(profileParam);
        LinearLayout.LayoutParams secondParam = (LinearLayout.LayoutParams) cardViewFooter.getLayoutParams();
        secondParam.setMargins(20, 0, 40, 40);
        cardViewFooter.setLayoutParams(secondParam);
        // Reads selectedPolicy. With no policy set, the inactive layout is used.
        if (this.selectedPolicy != null && this.selectedPolicy.isActive()) {
            mLastMaterialCard.setVisibility(View.VISIBLE);
            mFirstMaterialCard.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams webViewLayoutParam = (ViewGroup.MarginLayoutParams) mSCInfoActiveFooter.getLayoutParams();
            webViewLayoutParam.topMargin = 0;
            mSCInfoActiveFooter.setLayoutParams(webViewLayoutParam);
        } else {
            mLastMaterialCard.setVisibility(View.GONE);
            mFirstMaterialCard.setVisibility(View.VISIBLE);
        }

        // The density turns 20 dp into pixels. At density 2.0, dpValue is 40, giving side margins
        // of 200 px and top and bottom margins of 40 px.
        final float scale = activity.getResources().getDisplayMetrics().density;
        LinearLayout tncScreenProtectionLayout = getView().findViewById(R.id.tnc_screen_protection_layout);
        int dpValue = (int) ((20) * scale);

        LinearLayout.LayoutParams layoutParamTnc = (LinearLayout.LayoutParams) tncScreenProtectionLayout.getLayoutParams();
        layoutParamTnc.setMargins(5*dpValue, dpValue, 5*dpValue, dpValue);
        tncScreenProtectionLayout.setLayoutParams(layoutParamTnc);
    }

    /**
     * Called from onResume and onActivityResult. It sets every login-dependent view, so it must
     * run after the pager and adapter exist.
     */
    private void updateLoginState(boolean loggedIn) {
        if (loggedIn) {
            // Outside edit mode the cached profile is pushed into the adapter and the form. In
            // edit mode the form is left as the user changed it.
            if (!reloadOnSave) {
                mEditButtonText.setVisibility(View.VISIBLE);
                profile = profileService.getProfile();
                cardPagerAdapter.profile = profile;
                cardPagerAdapter.notifyDataSetChanged();
                refreshProfileViews();
            } else {
                mEditButtonText.setVisibility(View.GONE);
            }

            mProfilePicture.setVisibility(View.VISIBLE);
            mProfileCardViewPager.setVisibility(View.VISIBLE);
            mSCCInfoLoginLayout.setVisibility(View.GONE);
            mProfileTextLogoutLayout.setVisibility(View.GONE);
            mProfileTextLoginLayout.setVisibility(View.VISIBLE);

            // On a policy or protection page, the panel is redrawn for the selected policy. On
            // page 0 with a cached profile, the edit button is hidden.
            if (mProfileCardViewPager.getCurrentItem() > 0) {
                updateCarePlusInfo();
                mEditButtonText.setVisibility(View.GONE);
            } else if (profileService.hasProfile()) {
                mEditButtonText.setVisibility(View.GONE);
            } else {
                mProfleTextLayout.setVisibility(View.VISIBLE);
                mSCInfoLayout.setVisibility(View.GONE);
            }
        } else {
            // Logged out, the panel still follows the page: page 0 shows the profile text, and any
            // later page shows the policy info layout.
            if (mProfileCardViewPager.getCurrentItem() > 0) {
                mProfleTextLayout.setVisibility(View.GONE);
                mSCInfoLayout.setVisibility(View.VISIBLE);
            } else {
                mProfleTextLayout.setVisibility(View.VISIBLE);
                mSCInfoLayout.setVisibility(View.GONE);
            }

            mProfileTextLoginLayout.setVisibility(View.GONE);
            mProfileTextLogoutLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params;
            if (!DisplayUtils.isTablet(activity)) {
                // The default card is sized to 8/10 of the screen width on phones and 1/2 on
                // tablets. On a 1080 px phone that is 864 px, centred in its parent.
                params = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(activity) * 8 / 10, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(activity) / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);

            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mSCCardDefault.setLayoutParams(params);
            mSCCInfoLoginLayout.setVisibility(View.VISIBLE);
            mSCActivationButton.setVisibility(View.GONE);
            // On tablets this card is hidden, while phones show it with the logged-out footer
            // link.
            mLastMaterialCard.setVisibility(DisplayUtils.isTablet(activity) ? View.GONE : View.VISIBLE);
            mSCInfoInactiveFooter.setVisibility(View.VISIBLE);
            mSCInfoInactiveFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.trackLoginActive(activity, "scplus_link_action", selectedPolicy != null && selectedPolicy.isActive(), profileService.isLoggedIn(), "sc_more");
                    Navigator.openOfferDeliveryWeb(activity, carePlusOfferUrl, "Device Protection+", null);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 counts as logged in. Any other result code, including a cancel,
        // redraws the screen as logged out.
        boolean isLoggedIn = resultCode == 2;
        updateLoginState(isLoggedIn);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated through the activity's inflater, not the inflater passed in, into
        // the same Menu.
        MenuInflater inflaterM = activity.getMenuInflater();
        inflaterM.inflate(R.menu.menu_settings, menu);
        // This call reads mProfileCardViewPager, so it depends on the menu being created after
        // injection.
        adjustPrivilegeCardMargin(mProfileCardViewPager.getCurrentItem() == 0, reloadOnSave);
        // In the dashboard host the settings item is shown and the terms item hidden. Other hosts
        // keep the menu file's defaults.
        if (activity instanceof DashboardActivity) {
            menu.findItem(R.id.menu_tnc_cs).setVisible(false);
            menu.findItem(R.id.menu_settings).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            Navigator.openSettings(activity);
        }
        // The settings item still returns the superclass's result instead of true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // A visible edit footer means edit mode. The back press is consumed and the form is
        // reverted to the stored profile. It returns false otherwise, letting the caller handle
        // back.
        if (mProfileEditFooter.getVisibility() == View.VISIBLE) {
            // In editing mode, reset form
            setFormEnabled(false);
            // The base class's ignoreFirstSelection flag is set before the provinces reload.
            ignoreFirstSelection = true;
            loadProvinces();
            refreshProfileViews();
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveSuccess() {
        // After a save, the profile is reread from the service so that the form shows the stored
        // values. The temporary photo is then deleted because the saved picture replaces it.
        profile = profileService.getProfile();

        refreshProfileViews();
        deleteTempPhoto();
    }

    /**
     * The order is fixed: text fields, then gender and region spinners, then the selected regency
     * name saved to preferences.
     */
    private void refreshProfileViews() {
        fillProfileFields();
        fillExtraFields();
        persistAddress();
    }

    /**
     * Assumes profile is non-null. Callers reach it only after hasProfile or a fetch has set it.
     */
    protected void fillProfileFields() {
        loadProfilePicture();

        mNameEditText.setText(profile.getName());
        mPhoneEditText.setText(profile.getPhoneNumber());
        mEmailEditText.setText(profile.getEmailAddress());
        // Converts from the yyyyMMdd storage pattern to the dd MMMM yyyy display pattern, for
        // example 19900215 to 15 February 1990 in an English locale.
        mDateOfBirthEditText.setText(CardStyler.reformatDate(profile.getDateOfBirth(), "yyyyMMdd", "dd MMMM yyyy"));
        mAddressEditText.setText(profile.getAddress());
        mPostalCodeAutoComplete.setText(profile.getPostalCode());
    }

    protected void fillExtraFields() {
        setGenderSelection();
        bindRegionSpinners();
    }

    /**
     * Restores the form from a saved snapshot, not from the service. An unsaved photo file is
     * shown in preference to the stored picture.
     */
    private void fillForm(Profile profile) {
        if (photoFile != null) {
            ImageLoader.with(activity).load(photoFile).centerCrop().placeholder(R.drawable.ic_account_circle_gray_92dp)
                    .transform(new CircleCropTransform())
                    .into(mProfilePicture);
        } else {
            loadProfilePicture();
        }

        mNameEditText.setText(profile.getName());
        mPhoneEditText.setText(profile.getPhoneNumber());
        mEmailEditText.setText(profile.getEmailAddress());
        mDateOfBirthEditText.setText(CardStyler.reformatDate(profile.getDateOfBirth(), "yyyyMMdd", "dd MMMM yyyy"));
        mAddressEditText.setText(profile.getAddress());
        mPostalCodeAutoComplete.setText(profile.getPostalCode());
        // Selections follow dependency order. The province is selected first because the regency
        // choices are derived from it.
        selectSpinnerValue(genderAdapter, mGenderSpinner, profile.getGender());
        selectSpinnerValue(provinceAdapter, mProvinceSpinner, profile.getAddressProvince());
        List<RegionResponse.Regency> regencies = getRegencies(profile.getAddressProvince());
        // The regency items and postal codes are rebuilt from the province's regencies. A province
        // with no regency data leaves both empty.
        regencyAdapter.clearItems();
        postalCodes.clear();
        if (regencies != null) {
            for (RegionResponse.Regency regency : regencies) {
                regencyAdapter.addItem(regency.getRegionId(), regency.getRegionName());
                postalCodes.addAll(regency.getPostalCodes());
            }
        }
        regencyAdapter.notifyDataSetInvalidated();
        mRegencySpinner.setCustomAdapter(regencyAdapter);
        // The regency can only be selected after its adapter holds the new items. Otherwise the
        // saved regency would not be found.
        selectSpinnerValue(regencyAdapter, mRegencySpinner, profile.getRegency());
        updatePostalCodeSuggestions();
    }

    private void loadProfileIfNeeded() {
        // A cached profile is shown at once. Otherwise it is fetched, and both the adapter and the
        // form are filled when the reply arrives.
        if (profileService.hasProfile()) {
            refreshProfileViews();
        } else {
            profileService.fetchProfile(new ResultCallback<Profile>() {
                @Override
                public void onSuccess(Profile result) {
                    if (!isAdded()) {
                        return;
                    }
                    profile = result;

                    cardPagerAdapter.profile = profile;
                    cardPagerAdapter.notifyDataSetChanged();
                    refreshProfileViews();
                }

                @Override
                public void onError(Throwable ex) {
                    if (!isAdded()) {
                        return;
                    }
                    // Menu invalidation needs a live activity. The isAdded check above already
                    // returns early for a detached fragment.
                    if (getActivity() != null) {
                        activity.invalidateOptionsMenu();
                    }
                    BaseActivity.showError(activity, ex);
                }
            });
        }
    }

    /**
     * The chosen regency's name is kept in preferences so that it can be read without reloading
     * the form.
     */
    private void persistAddress() {
        String regencyName = getSelectedRegencyName();
        AppPreferences.getInstance(activity).saveProfileRegencyName(regencyName);
    }

    private void loadCarePlusPolicies(boolean isLoggedIn) {
        // Logged-out callers skip the request, and the screen keeps its current policies.
        if (!isLoggedIn) {
            return;
        }

        profileService.fetchCarePlusInfo(new ResultCallback<DeviceProtection>() {
            @Override
            public void onSuccess(DeviceProtection deviceProtection) {
                if (!isAdded()) {
                    return;
                }

                List<SamsungCarePlusPolicy> policies = deviceProtection.getSamsungCarePlusList();
                CarePlusInfo coupon = deviceProtection.getScreenProtectionStatus();

                // The reply replaces the list even when it is empty. Then selectedPolicy becomes
                // null and the panel shows the inactive layout.
                ProfileMenuFragment.this.policies = policies;
                carePlusInfo = coupon;
                selectedPolicy = ProfileMenuFragment.this.policies.isEmpty() ? null : ProfileMenuFragment.this.policies.get(0);

                cardPagerAdapter.policies = ProfileMenuFragment.this.policies;
                cardPagerAdapter.coupon = coupon;
                cardPagerAdapter.notifyDataSetChanged();
                // The indicator is rebound because the page count can change with the new list.
                mIndicator.setViewPager(mProfileCardViewPager);

                updateCarePlusInfo();
            }

            @Override
            public void onError(Throwable ex) {
                if (!isAdded()) {
                    return;
                }

                BaseActivity.showError(activity, ex);
            }
        });
    }

    /**
     * Builds a fresh Profile from the current inputs. This value is used both to submit a save and
     * as the snapshot kept in saved state.
     */
    public Profile buildProfile() {
        Profile profile = new Profile();
        profile.setAddress(getAddress());
        profile.setDateOfBirth(getBirthDate());
        profile.setEmailAddress(getEmail());
        profile.setGender(getGenderCode());
        profile.setName(getName());
        profile.setAddressProvince(getProvinceCode());
        profile.setRegency(getSelectedRegencyCode());
        profile.setPostalCode(getPostalCode());
        profile.setPhoneNumber(getPhone());
        return profile;
    }

    @Override
    protected void setFormEnabled(final boolean enabled) {
        super.setFormEnabled(enabled);
        // reloadOnSave doubles as the edit-mode flag. It is read by page selection, login state,
        // menu margins and saved state.
        reloadOnSave = enabled;
        if (reloadOnSave) {
            mEditButtonText.setVisibility(View.GONE);
            mProfileEditFooter.setVisibility(View.VISIBLE);
        } else {
            mEditButtonText.setVisibility(View.VISIBLE);
            mProfileEditFooter.setVisibility(View.GONE);
        }

        // This event is logged on both entering and leaving edit mode, including the
        // setFormEnabled(false) call in view mode at startup.
        AnalyticsTracker.logEvent(activity, "edit_profile_screen");
    }

    /**
     * For a TextInputLayout, only its inner EditText is toggled, and nothing happens when it has
     * none. A LabelledSpinner is toggled directly, and other view types are left unchanged.
     */
    private static void setViewEnabled(View view, Boolean enabled, int index) {
        if (view instanceof TextInputLayout) {
            final EditText editText = ((TextInputLayout) view).getEditText();
            if (editText != null) {
                editText.setEnabled(enabled);
            }
        } else if (view instanceof LabelledSpinner) {
            ((LabelledSpinner) view).setEnabled(enabled);
        }
    }

    @OnClick({R.id.sc_info_login_button, R.id.profile_text_login_button, R.id.screen_protection_login_button})
    public void onLoginButtonClicked() {
        // All three login buttons log the same event, so analytics cannot tell which one was
        // tapped.
        AnalyticsTracker.logEvent(activity, "scplus_login_btn");
        Navigator.openLogin(activity, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.profile_menu_coupon) {
            Navigator.openVoucherList(activity, (String) null);
        } else if (id == R.id.profile_menu_inbox) {
            Navigator.openInbox(activity);
        } else if (id == R.id.profile_menu_unique_code) {
            Navigator.openUniqueCodeEntry(activity);
        } else if (id == R.id.profile_menu_transaction_history) {
            AnalyticsTracker.logEvent(activity, "transaction_list_screen");
            Navigator.openTransactionList(activity);
        } else if (id == R.id.profile_menu_tutorial) {
            Navigator.openTutorial(activity);
        } else if (id == R.id.footer_button_profile_edit) {
            // Scrolls down to the gender spinner's bottom edge over 1000 ms. The form is then
            // enabled and edit mode starts, which swaps the edit button for the footer.
            mProfileScrollView.smoothScrollTo(0, mSpinnerGender.getBottom(), 1000);
            enableForm();
            setFormEnabled(true);
            adjustPrivilegeCardMargin(mProfileCardViewPager.getCurrentItem() == 0, reloadOnSave);
        } else if (id == R.id.button_profile_edit_footer_cancel) {
            // Cancel reverts the form through onBackPressed while the footer is still visible, and
            // only then leaves edit mode. Reversing the two calls would skip the revert.
            onBackPressed();
            setFormEnabled(false);
            adjustPrivilegeCardMargin(mProfileCardViewPager.getCurrentItem() == 0, reloadOnSave);
        } else if (id == R.id.button_profile_edit_footer_submit) {
            // Nothing is submitted unless validation passes. buildProfile reads the current
            // inputs, and any newly taken photo is sent with them.
            if (validateForm()) {
                saveProfile(buildProfile(), photoFile);
            }
        }
    }

    public void updateMenuIcons() {
        VoucherSyncManager voucherSyncManager = new VoucherSyncManager(activity);
        // The updated coupon icon, with a dark variant in dark mode, shows when vouchers have been
        // loaded. Otherwise the plain icon is shown.
        if (voucherSyncManager.hasLoadedVouchers()) {
            mIconProfileMenuCoupon.setImageDrawable(ResourceDrawables.getDrawable(activity, DisplayUtils.isDarkMode(activity) ? R.drawable.profile_menu_coupon_updated_dark : R.drawable.profile_menu_coupon_updated));
        } else {
            mIconProfileMenuCoupon.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.profile_menu_coupon));
        }

        InboxRepository inboxRepository = new InboxRepository(activity);

        // The plain inbox icon shows only when neither key reports read. If either one does, the
        // updated icon is used.
        if (!inboxRepository.isRead("RDM") && !inboxRepository.isRead("ANC")) {
            mIconProfileMenuInbox.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.profile_menu_inbox));
        } else {
            mIconProfileMenuInbox.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.profile_menu_inbox_updated));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Profile profile = buildProfile();
        // The edit flag and the unsaved form are both saved. onViewCreated reads them back when
        // the intent carries no edit extra.
        outState.putBoolean("EXTRA_PROFILE_EDIT_MODE", reloadOnSave);
        outState.putParcelable("EXTRA_PROFILE_EDIT_DATA", profile);
    }

    /**
     * An inner class so that it can reach activity, selectedPolicy and profileService for link
     * tracking.
     */
    class SupportWebViewClient extends BaseWebViewClient {
        public SupportWebViewClient() {
            super(activity, null, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The background is set to transparent again on every page start, so each load of the
            // footer keeps the card colour visible.
            view.setBackgroundColor(0x00000000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The superclass result is ignored. This override always returns true, so the footer
            // WebView never navigates itself.
            super.shouldOverrideUrlLoading(webView, url);

            // Checks run in order and the first match wins. Mail links go first, then any URL
            // containing a digit is dialled, and a support URL is only tracked before falling
            // through.
            if (url.startsWith("mailto:")) {
                AnalyticsTracker.trackLoginActive(activity, "scplus_link_action", selectedPolicy != null && selectedPolicy.isActive(), profileService.isLoggedIn(), "cs_email");
                CardStyler.sendEmail(activity, url);
                return true;
            } else if (url.matches(".*\\d.*")) {
                AnalyticsTracker.trackLoginActive(activity, "scplus_link_action", selectedPolicy != null && selectedPolicy.isActive(), profileService.isLoggedIn(), "cs_call");
                CardStyler.dialPhone(activity, url);
                return true;
            } else if (url.contains("support")) {
                AnalyticsTracker.trackLoginActive(activity, "scplus_link_action", selectedPolicy != null && selectedPolicy.isActive(), profileService.isLoggedIn(), "support_samsung");
            }

            // Support links and any other URL open in the in-app offer web page.
            Navigator.openOfferDeliveryWeb(activity, url, "Device Protection+", null);
            return true;
        }
    }
}
