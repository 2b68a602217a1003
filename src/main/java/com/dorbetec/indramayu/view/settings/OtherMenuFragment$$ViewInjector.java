/*
 * Binds the views of the other-menu layout into the fields of an OtherMenuFragment and wires its
 * clickable rows to the fragment's handler methods. inject looks up each view by id in source and
 * casts it into the matching field. For the inbox, unique-code, transaction-history, tutorial and
 * settings rows it also attaches a listener that forwards the click. reset later clears the fields
 * that inject filled.
 */
package com.dorbetec.indramayu.view.settings;

import com.dorbetec.indramayu.R;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OtherMenuFragment$$ViewInjector<T extends OtherMenuFragment> implements ButterKnife.Injector<T> {
  /**
   * target is final so the anonymous listeners below can call back into the fragment; source is
   * the root that findRequiredView searches by id.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout. The description only names the member in that failure message.
    view = finder.findRequiredView(source, R.id.header_navigation, "field 'mHeaderNavigation'");
    target.mHeaderNavigation = finder.castView(view, R.id.header_navigation, "field 'mHeaderNavigation'");
    view = finder.findRequiredView(source, R.id.profile_picture, "field 'mProfilePicture'");
    target.mProfilePicture = finder.castView(view, R.id.profile_picture, "field 'mProfilePicture'");
    view = finder.findRequiredView(source, R.id.profile_username, "field 'mProfileUsername'");
    target.mProfileUsername = finder.castView(view, R.id.profile_username, "field 'mProfileUsername'");
    view = finder.findRequiredView(source, R.id.inbox_icon, "field 'mInboxIcon'");
    target.mInboxIcon = finder.castView(view, R.id.inbox_icon, "field 'mInboxIcon'");
    // One lookup serves both the field and the click handler, so the description names both for
    // the failure message.
    view = finder.findRequiredView(source, R.id.inbox_navigation, "field 'mInboxNavigation' and method 'onInboxButtonClick'");
    target.mInboxNavigation = finder.castView(view, R.id.inbox_navigation, "field 'mInboxNavigation'");
    // The debouncing listener ignores a second click that arrives in quick succession, so one tap
    // does not trigger the navigation twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onInboxButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.unique_code_navigation, "field 'mUniqueCodeNavigation' and method 'onUniqueCodeNavigationButtonClick'");
    target.mUniqueCodeNavigation = finder.castView(view, R.id.unique_code_navigation, "field 'mUniqueCodeNavigation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onUniqueCodeNavigationButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.transaction_history_navigation, "field 'mTransactionHistoryNavigation' and method 'onPaymentHistoryButtonClick'");
    target.mTransactionHistoryNavigation = finder.castView(view, R.id.transaction_history_navigation, "field 'mTransactionHistoryNavigation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onPaymentHistoryButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_bubble, "field 'mProfileBubble'");
    target.mProfileBubble = finder.castView(view, R.id.profile_bubble, "field 'mProfileBubble'");
    view = finder.findRequiredView(source, R.id.inbox_bubble, "field 'mInboxBubble'");
    target.mInboxBubble = finder.castView(view, R.id.inbox_bubble, "field 'mInboxBubble'");
    // The tutorial and settings rows get a listener but no field, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.tutorial_navigation, "method 'onTutorialNavigationButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onTutorialNavigationButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_navigation, "method 'onSettingNavigationButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onSettingNavigationButtonClick();
        }
      });
  }

  /**
   * Nulls every field set in inject so the fragment stops referring to views that are no longer in
   * use. The click listeners stay attached to those views.
   */
  @Override public void reset(T target) {
    target.mHeaderNavigation = null;
    target.mProfilePicture = null;
    target.mProfileUsername = null;
    target.mInboxIcon = null;
    target.mInboxNavigation = null;
    target.mUniqueCodeNavigation = null;
    target.mTransactionHistoryNavigation = null;
    target.mProfileBubble = null;
    target.mInboxBubble = null;
  }
}
