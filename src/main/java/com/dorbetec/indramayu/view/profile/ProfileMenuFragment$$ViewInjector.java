/*
 * Binds the profile menu layout's views into the fragment's fields and attaches its login click
 * handling. inject lets the parent injector bind the fields it owns first. It then looks up each
 * id with the finder, which fails if the id is absent, casts the view to the field's declared
 * widget type and stores it on the target. Three login buttons each get a debounced listener that
 * calls onLoginButtonClicked. reset undoes the field binding, parent first, by setting each field
 * that inject assigned back to null.
 */
package com.dorbetec.indramayu.view.profile;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.widget.LabelledSpinner;

import me.relex.circleindicator.CircleIndicator3;

/**
 * The type bound lets any ProfileMenuFragment subclass reuse this binding. Extending the parent
 * injector keeps the fields declared in BaseProfileFragment out of this class.
 */
public class ProfileMenuFragment$$ViewInjector<T extends ProfileMenuFragment> extends BaseProfileFragment$$ViewInjector<T> {
  /**
   * source is the object the finder searches for views, and target is the fragment whose
   * package-visible fields are written. Each lookup is required, so a layout without any one of
   * these ids makes injection fail at once instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so that the base class's fields are bound before any fragment code reads them.
    // This method only adds the fields declared on ProfileMenuFragment.
    super.inject(finder, target, source);
    // A single local is reused for every lookup. Its value only matters between a findRequiredView
    // call and the castView or setOnClickListener that follows it.
    View view;
    // The third argument is only the label used in the error raised when the id cannot be found.
    // It names the field that would have been left unbound.
    view = finder.findRequiredView(source, R.id.viewpager_profile_card, "field 'mProfileCardViewPager'");
    // castView checks the view against the field's type using the same label. If the layout swaps
    // the pager for a different widget class, the failure happens here and not later when the
    // fragment first calls a ViewPager2 method.
    target.mProfileCardViewPager = (ViewPager2) finder.castView(view, R.id.viewpager_profile_card, "field 'mProfileCardViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    // The indicator is later attached to this pager by the fragment, so both lookups must succeed
    // together for the dots to track pages.
    target.mIndicator = (CircleIndicator3) finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.profile_scroll_view, "field 'mProfileScrollView'");
    target.mProfileScrollView = (NestedScrollView) finder.castView(view, R.id.profile_scroll_view, "field 'mProfileScrollView'");
    // These title, description, activation card and button-text views form the policy info panel
    // that the fragment rewrites whenever the selected policy changes.
    view = finder.findRequiredView(source, R.id.sc_info_title, "field 'mSCInfoTitle'");
    target.mSCInfoTitle = (TextView) finder.castView(view, R.id.sc_info_title, "field 'mSCInfoTitle'");
    view = finder.findRequiredView(source, R.id.sc_info_description, "field 'mSCInfoDesc'");
    target.mSCInfoDesc = (TextView) finder.castView(view, R.id.sc_info_description, "field 'mSCInfoDesc'");
    view = finder.findRequiredView(source, R.id.card_sc_activation_button, "field 'mSCActivationButton'");
    target.mSCActivationButton = (MaterialCardView) finder.castView(view, R.id.card_sc_activation_button, "field 'mSCActivationButton'");
    view = finder.findRequiredView(source, R.id.sc_activation_button, "field 'mSCButtonText'");
    target.mSCButtonText = (TextView) finder.castView(view, R.id.sc_activation_button, "field 'mSCButtonText'");
    view = finder.findRequiredView(source, R.id.sc_info_footer, "field 'mSCInfoActiveFooter'");
    // Held as a WebView because the fragment loads built HTML with contact links into it. The
    // fragment also sets a link-handling client on it.
    target.mSCInfoActiveFooter = (WebView) finder.castView(view, R.id.sc_info_footer, "field 'mSCInfoActiveFooter'");
    view = finder.findRequiredView(source, R.id.sc_info_footer_not_active, "field 'mSCInfoInactiveFooter'");
    // The plain-text footer takes HTML-formatted text from a string resource and a click listener
    // that opens the offer page.
    target.mSCInfoInactiveFooter = (TextView) finder.castView(view, R.id.sc_info_footer_not_active, "field 'mSCInfoInactiveFooter'");
    view = finder.findRequiredView(source, R.id.profile_picture, "field 'mProfilePicture'");
    target.mProfilePicture = (ImageView) finder.castView(view, R.id.profile_picture, "field 'mProfilePicture'");
    // The default card image is resized by the fragment to a fraction of the screen width while
    // the user is logged out.
    view = finder.findRequiredView(source, R.id.sc_card_default, "field 'mSCCardDefault'");
    target.mSCCardDefault = (ImageView) finder.castView(view, R.id.sc_card_default, "field 'mSCCardDefault'");
    // These four service icons are swapped for dark variants in dark mode, so all four ids must
    // exist even if a layout hides some of them.
    view = finder.findRequiredView(source, R.id.sc_service_icon1, "field 'mSCServiceIcon1'");
    target.mSCServiceIcon1 = (ImageView) finder.castView(view, R.id.sc_service_icon1, "field 'mSCServiceIcon1'");
    view = finder.findRequiredView(source, R.id.sc_service_icon2, "field 'mSCServiceIcon2'");
    target.mSCServiceIcon2 = (ImageView) finder.castView(view, R.id.sc_service_icon2, "field 'mSCServiceIcon2'");
    view = finder.findRequiredView(source, R.id.sc_service_icon3, "field 'mSCServiceIcon3'");
    target.mSCServiceIcon3 = (ImageView) finder.castView(view, R.id.sc_service_icon3, "field 'mSCServiceIcon3'");
    view = finder.findRequiredView(source, R.id.sc_service_icon4, "field 'mSCServiceIcon4'");
    target.mSCServiceIcon4 = (ImageView) finder.castView(view, R.id.sc_service_icon4, "field 'mSCServiceIcon4'");
    // The field name mSCCInfoLoginLayout is bound to the not-logged-in layout id. Any rename must
    // keep the field name in ProfileMenuFragment in step.
    view = finder.findRequiredView(source, R.id.sc_info_layout_not_login, "field 'mSCCInfoLoginLayout'");
    target.mSCCInfoLoginLayout = (LinearLayout) finder.castView(view, R.id.sc_info_layout_not_login, "field 'mSCCInfoLoginLayout'");
    view = finder.findRequiredView(source, R.id.sc_info_layout, "field 'mSCInfoLayout'");
    target.mSCInfoLayout = (LinearLayout) finder.castView(view, R.id.sc_info_layout, "field 'mSCInfoLayout'");
    // The screen protection layout and its terms container are shown or hidden by the fragment
    // depending on the page and the login state.
    view = finder.findRequiredView(source, R.id.screen_protection_info_layout, "field 'mScreenProtectionInfoLayout'");
    target.mScreenProtectionInfoLayout = (LinearLayout) finder.castView(view, R.id.screen_protection_info_layout, "field 'mScreenProtectionInfoLayout'");
    view = finder.findRequiredView(source, R.id.screen_protection_tnc, "field 'mScreenProtectionTnc'");
    target.mScreenProtectionTnc = (LinearLayout) finder.castView(view, R.id.screen_protection_tnc, "field 'mScreenProtectionTnc'");
    // The fragment fills these two term views and the nine condition views that follow by array
    // index, positions 0 to 1 and 0 to 8, from remote JSON arrays.
    view = finder.findRequiredView(source, R.id.first_text_term, "field 'mFirstTerm'");
    target.mFirstTerm = (TextView) finder.castView(view, R.id.first_text_term, "field 'mFirstTerm'");
    view = finder.findRequiredView(source, R.id.second_text_term, "field 'mSecondTerm'");
    target.mSecondTerm = (TextView) finder.castView(view, R.id.second_text_term, "field 'mSecondTerm'");
    view = finder.findRequiredView(source, R.id.first_text_condition, "field 'mFirstCondition'");
    target.mFirstCondition = (TextView) finder.castView(view, R.id.first_text_condition, "field 'mFirstCondition'");
    view = finder.findRequiredView(source, R.id.second_text_condition, "field 'mSecondCondition'");
    target.mSecondCondition = (TextView) finder.castView(view, R.id.second_text_condition, "field 'mSecondCondition'");
    view = finder.findRequiredView(source, R.id.third_text_condition, "field 'mThirdCondition'");
    target.mThirdCondition = (TextView) finder.castView(view, R.id.third_text_condition, "field 'mThirdCondition'");
    view = finder.findRequiredView(source, R.id.fourth_text_condition, "field 'mFourthCondition'");
    target.mFourthCondition = (TextView) finder.castView(view, R.id.fourth_text_condition, "field 'mFourthCondition'");
    view = finder.findRequiredView(source, R.id.fifth_text_condition, "field 'mFifthCondition'");
    target.mFifthCondition = (TextView) finder.castView(view, R.id.fifth_text_condition, "field 'mFifthCondition'");
    view = finder.findRequiredView(source, R.id.sixth_text_condition, "field 'mSixthCondition'");
    target.mSixthCondition = (TextView) finder.castView(view, R.id.sixth_text_condition, "field 'mSixthCondition'");
    view = finder.findRequiredView(source, R.id.seventh_text_condition, "field 'mSeventhCondition'");
    target.mSeventhCondition = (TextView) finder.castView(view, R.id.seventh_text_condition, "field 'mSeventhCondition'");
    view = finder.findRequiredView(source, R.id.eight_text_condition, "field 'mEightCondition'");
    target.mEightCondition = (TextView) finder.castView(view, R.id.eight_text_condition, "field 'mEightCondition'");
    view = finder.findRequiredView(source, R.id.ninth_text_condition, "field 'mNinthCondition'");
    target.mNinthCondition = (TextView) finder.castView(view, R.id.ninth_text_condition, "field 'mNinthCondition'");
    // The text and column layouts below are only re-parented into side-by-side halves on tablets.
    // On phones they keep the layout's own parameters.
    view = finder.findRequiredView(source, R.id.sc_text_layout, "field 'mSCTextLayout'");
    target.mSCTextLayout = (LinearLayout) finder.castView(view, R.id.sc_text_layout, "field 'mSCTextLayout'");
    view = finder.findRequiredView(source, R.id.first_sc_column_layout, "field 'mFirstSCColumnLayout'");
    target.mFirstSCColumnLayout = (LinearLayout) finder.castView(view, R.id.first_sc_column_layout, "field 'mFirstSCColumnLayout'");
    view = finder.findRequiredView(source, R.id.second_sc_column_layout, "field 'mSecondSCColumnLayout'");
    target.mSecondSCColumnLayout = (LinearLayout) finder.castView(view, R.id.second_sc_column_layout, "field 'mSecondSCColumnLayout'");
    // mLastMaterialCard and mFirstMaterialCard are toggled opposite to each other on tablets
    // depending on whether the selected policy is active.
    view = finder.findRequiredView(source, R.id.last_card_sc_info_footer_not_active, "field 'mLastMaterialCard'");
    target.mLastMaterialCard = (MaterialCardView) finder.castView(view, R.id.last_card_sc_info_footer_not_active, "field 'mLastMaterialCard'");
    view = finder.findRequiredView(source, R.id.card_sc_info_footer_not_active, "field 'mFirstMaterialCard'");
    target.mFirstMaterialCard = (MaterialCardView) finder.castView(view, R.id.card_sc_info_footer_not_active, "field 'mFirstMaterialCard'");
    view = finder.findRequiredView(source, R.id.profile_text_layout, "field 'mProfleTextLayout'");
    target.mProfleTextLayout = (LinearLayout) finder.castView(view, R.id.profile_text_layout, "field 'mProfleTextLayout'");
    view = finder.findRequiredView(source, R.id.first_profile_column_layout, "field 'mFirstProfileColumnLayout'");
    target.mFirstProfileColumnLayout = (LinearLayout) finder.castView(view, R.id.first_profile_column_layout, "field 'mFirstProfileColumnLayout'");
    view = finder.findRequiredView(source, R.id.second_profile_column_layout, "field 'mSecondProfileColumnLayout'");
    target.mSecondProfileColumnLayout = (LinearLayout) finder.castView(view, R.id.second_profile_column_layout, "field 'mSecondProfileColumnLayout'");
    view = finder.findRequiredView(source, R.id.profile_text_logout_layout, "field 'mProfileTextLogoutLayout'");
    target.mProfileTextLogoutLayout = (LinearLayout) finder.castView(view, R.id.profile_text_logout_layout, "field 'mProfileTextLogoutLayout'");
    view = finder.findRequiredView(source, R.id.screen_protection, "field 'mScreenProtection'");
    target.mScreenProtection = (LinearLayout) finder.castView(view, R.id.screen_protection, "field 'mScreenProtection'");
    view = finder.findRequiredView(source, R.id.profile_text_login_layout, "field 'mProfileTextLoginLayout'");
    target.mProfileTextLoginLayout = (LinearLayout) finder.castView(view, R.id.profile_text_login_layout, "field 'mProfileTextLoginLayout'");
    // These menu rows and their icons are wired to the fragment's own onClick and refreshed in
    // updateMenuIcons. That wiring is done in the fragment, not here.
    view = finder.findRequiredView(source, R.id.profile_menu_coupon, "field 'mProfileMenuCoupon'");
    target.mProfileMenuCoupon = (LinearLayout) finder.castView(view, R.id.profile_menu_coupon, "field 'mProfileMenuCoupon'");
    view = finder.findRequiredView(source, R.id.icon_profile_menu_coupon, "field 'mIconProfileMenuCoupon'");
    target.mIconProfileMenuCoupon = (ImageView) finder.castView(view, R.id.icon_profile_menu_coupon, "field 'mIconProfileMenuCoupon'");
    view = finder.findRequiredView(source, R.id.profile_menu_inbox, "field 'mProfileMenuInbox'");
    target.mProfileMenuInbox = (LinearLayout) finder.castView(view, R.id.profile_menu_inbox, "field 'mProfileMenuInbox'");
    view = finder.findRequiredView(source, R.id.icon_profile_menu_inbox, "field 'mIconProfileMenuInbox'");
    target.mIconProfileMenuInbox = (ImageView) finder.castView(view, R.id.icon_profile_menu_inbox, "field 'mIconProfileMenuInbox'");
    view = finder.findRequiredView(source, R.id.profile_menu_unique_code, "field 'mProfileMenuUniqueCode'");
    target.mProfileMenuUniqueCode = (LinearLayout) finder.castView(view, R.id.profile_menu_unique_code, "field 'mProfileMenuUniqueCode'");
    view = finder.findRequiredView(source, R.id.profile_menu_transaction_history, "field 'mProfileMenuTransactionHistory'");
    target.mProfileMenuTransactionHistory = (LinearLayout) finder.castView(view, R.id.profile_menu_transaction_history, "field 'mProfileMenuTransactionHistory'");
    view = finder.findRequiredView(source, R.id.profile_menu_tutorial, "field 'mProfileMenuTutorial'");
    target.mProfileMenuTutorial = (LinearLayout) finder.castView(view, R.id.profile_menu_tutorial, "field 'mProfileMenuTutorial'");
    // The edit text button and the footer with cancel and submit buttons are swapped by
    // setFormEnabled, so exactly one of them is visible at a time.
    view = finder.findRequiredView(source, R.id.footer_button_profile_edit, "field 'mEditButtonText'");
    target.mEditButtonText = (TextView) finder.castView(view, R.id.footer_button_profile_edit, "field 'mEditButtonText'");
    view = finder.findRequiredView(source, R.id.layout_profile_edit_footer, "field 'mProfileEditFooter'");
    target.mProfileEditFooter = (LinearLayout) finder.castView(view, R.id.layout_profile_edit_footer, "field 'mProfileEditFooter'");
    view = finder.findRequiredView(source, R.id.button_profile_edit_footer_cancel, "field 'mButtonProfileEditFooterCancel'");
    target.mButtonProfileEditFooterCancel = (AppCompatButton) finder.castView(view, R.id.button_profile_edit_footer_cancel, "field 'mButtonProfileEditFooterCancel'");
    view = finder.findRequiredView(source, R.id.button_profile_edit_footer_submit, "field 'mButtonProfileEditFooterSubmit'");
    target.mButtonProfileEditFooterSubmit = (AppCompatButton) finder.castView(view, R.id.button_profile_edit_footer_submit, "field 'mButtonProfileEditFooterSubmit'");
    // The gender spinner's bottom edge is the scroll target used when editing starts.
    view = finder.findRequiredView(source, R.id.gender, "field 'mSpinnerGender'");
    target.mSpinnerGender = (LabelledSpinner) finder.castView(view, R.id.gender, "field 'mSpinnerGender'");
    // The login buttons are looked up only to attach a listener and are not stored in any field.
    // Their descriptions therefore name the method instead of a field.
    view = finder.findRequiredView(source, R.id.sc_info_login_button, "method 'onLoginButtonClicked'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous click
    // has been let through again on the main thread. A double tap therefore opens the login screen
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          
          // target is captured by the anonymous listener. The listener keeps a reference to the
          // fragment for as long as the button view holds it.
          target.onLoginButtonClicked();
        }
      });
    // This is the second of three ids that share the same handler. Each id gets its own listener
    // instance, but they all route to the same method.
    view = finder.findRequiredView(source, R.id.profile_text_login_button, "method 'onLoginButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          
          target.onLoginButtonClicked();
        }
      });
    // This third login entry point sits in the screen protection section. Its click runs through
    // the same analytics event and login navigation as the other two.
    view = finder.findRequiredView(source, R.id.screen_protection_login_button, "method 'onLoginButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          
          target.onLoginButtonClicked();
        }
      });
  }

  /**
   * Clears the references so that views from a destroyed layout are not kept reachable through the
   * fragment. After reset, any field access before the next inject reads null.
   */
  @Override public void reset(T target) {
    // The parent injector clears the base class's fields. This override then handles only the
    // fields that inject assigned above.
    super.reset(target);
    
    // Only fields are cleared. The click listeners that inject set stay attached to their views
    // until those views are discarded.
    target.mProfileCardViewPager = null;
    target.mIndicator = null;
    target.mProfileScrollView = null;
    target.mSCInfoTitle = null;
    target.mSCInfoDesc = null;
    target.mSCActivationButton = null;
    target.mSCButtonText = null;
    target.mSCInfoActiveFooter = null;
    target.mSCInfoInactiveFooter = null;
    target.mProfilePicture = null;
    target.mSCCardDefault = null;
    target.mSCServiceIcon1 = null;
    target.mSCServiceIcon2 = null;
    target.mSCServiceIcon3 = null;
    target.mSCServiceIcon4 = null;
    target.mSCCInfoLoginLayout = null;
    target.mSCInfoLayout = null;
    target.mScreenProtectionInfoLayout = null;
    target.mScreenProtectionTnc = null;
    target.mFirstTerm = null;
    target.mSecondTerm = null;
    target.mFirstCondition = null;
    target.mSecondCondition = null;
    target.mThirdCondition = null;
    target.mFourthCondition = null;
    target.mFifthCondition = null;
    target.mSixthCondition = null;
    target.mSeventhCondition = null;
    target.mEightCondition = null;
    target.mNinthCondition = null;
    target.mSCTextLayout = null;
    target.mFirstSCColumnLayout = null;
    target.mSecondSCColumnLayout = null;
    target.mLastMaterialCard = null;
    target.mFirstMaterialCard = null;
    target.mProfleTextLayout = null;
    target.mFirstProfileColumnLayout = null;
    target.mSecondProfileColumnLayout = null;
    target.mProfileTextLogoutLayout = null;
    target.mScreenProtection = null;
    target.mProfileTextLoginLayout = null;
    target.mProfileMenuCoupon = null;
    target.mIconProfileMenuCoupon = null;
    target.mProfileMenuInbox = null;
    target.mIconProfileMenuInbox = null;
    target.mProfileMenuUniqueCode = null;
    target.mProfileMenuTransactionHistory = null;
    target.mProfileMenuTutorial = null;
    target.mEditButtonText = null;
    target.mProfileEditFooter = null;
    target.mButtonProfileEditFooterCancel = null;
    target.mButtonProfileEditFooterSubmit = null;
    target.mSpinnerGender = null;
  }
}
