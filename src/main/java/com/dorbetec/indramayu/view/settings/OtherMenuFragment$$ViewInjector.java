package com.dorbetec.indramayu.view.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds each annotated view by its generated resource id and attaches debounced click handlers.
 * Every lookup is required, so a layout lacking any of these ids fails at injection instead of
 * leaving a null field.
 */
public class OtherMenuFragment$$ViewInjector<T extends OtherMenuFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362185, "field 'mHeaderNavigation'");
    target.mHeaderNavigation = finder.castView(view, 2131362185, "field 'mHeaderNavigation'");
    view = finder.findRequiredView(source, 2131362187, "field 'mProfilePicture'");
    target.mProfilePicture = finder.castView(view, 2131362187, "field 'mProfilePicture'");
    view = finder.findRequiredView(source, 2131362188, "field 'mProfileUsername'");
    target.mProfileUsername = finder.castView(view, 2131362188, "field 'mProfileUsername'");
    view = finder.findRequiredView(source, 2131362402, "field 'mInboxIcon'");
    target.mInboxIcon = finder.castView(view, 2131362402, "field 'mInboxIcon'");
    // This view is both a field and a click target, so one lookup feeds the cast and the listener.
    view = finder.findRequiredView(source, 2131362401, "field 'mInboxNavigation' and method 'onInboxButtonClick'");
    target.mInboxNavigation = finder.castView(view, 2131362401, "field 'mInboxNavigation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onInboxButtonClick();
        }
      });
    view = finder.findRequiredView(source, 2131362410, "field 'mUniqueCodeNavigation' and method 'onUniqueCodeNavigationButtonClick'");
    target.mUniqueCodeNavigation = finder.castView(view, 2131362410, "field 'mUniqueCodeNavigation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onUniqueCodeNavigationButtonClick();
        }
      });
    view = finder.findRequiredView(source, 2131362408, "field 'mTransactionHistoryNavigation' and method 'onPaymentHistoryButtonClick'");
    target.mTransactionHistoryNavigation = finder.castView(view, 2131362408, "field 'mTransactionHistoryNavigation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onPaymentHistoryButtonClick();
        }
      });
    view = finder.findRequiredView(source, 2131362555, "field 'mProfileBubble'");
    target.mProfileBubble = finder.castView(view, 2131362555, "field 'mProfileBubble'");
    view = finder.findRequiredView(source, 2131362237, "field 'mInboxBubble'");
    target.mInboxBubble = finder.castView(view, 2131362237, "field 'mInboxBubble'");
    // The tutorial and settings rows are bound only for clicks. No field holds them, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, 2131362409, "method 'onTutorialNavigationButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onTutorialNavigationButtonClick();
        }
      });
    view = finder.findRequiredView(source, 2131362406, "method 'onSettingNavigationButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onSettingNavigationButtonClick();
        }
      });
  }

  /**
   * Nulls every injected field so the fragment holds no view references after its layout is
   * released. Click listeners remain on the views themselves.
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
