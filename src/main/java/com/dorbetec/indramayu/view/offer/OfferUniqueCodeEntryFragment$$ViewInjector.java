/*
 * Binds the unique-code fragment's five view fields and its two button clicks. There is no base
 * injector, so inject and reset handle every binding themselves. Each id is looked up with
 * findRequiredView, which fails with the quoted description when the id is absent, and castView
 * converts each view to its field type. The buttons are not stored. Each gets a
 * DebouncingOnClickListener that calls a method on the fragment, so the fragment's methods run
 * when the buttons are clicked. reset nulls only the five fields.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;

public class OfferUniqueCodeEntryFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.offer.OfferUniqueCodeEntryFragment> implements ButterKnife.Injector<T> {
  /**
   * target is final because the anonymous click listeners below capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_unique_code_input, "field 'mUniqueCodeInput'");
    target.mUniqueCodeInput = finder.castView(view, R.id.et_unique_code_input, "field 'mUniqueCodeInput'");
    view = finder.findRequiredView(source, R.id.ibtn_unique_code_scan, "field 'mIbtnUniqueCodeScanner'");
    target.mIbtnUniqueCodeScanner = finder.castView(view, R.id.ibtn_unique_code_scan, "field 'mIbtnUniqueCodeScanner'");
    view = finder.findRequiredView(source, R.id.content, "field 'mLinearLayoutContent'");
    target.mLinearLayoutContent = finder.castView(view, R.id.content, "field 'mLinearLayoutContent'");
    view = finder.findRequiredView(source, R.id.layout_uniqe_code_entry, "field 'mLayoutUniqueCodeEntry'");
    target.mLayoutUniqueCodeEntry = finder.castView(view, R.id.layout_uniqe_code_entry, "field 'mLayoutUniqueCodeEntry'");
    view = finder.findRequiredView(source, R.id.layout_not_login_unique_code, "field 'mLayoutNotLoginViewUniqueCode'");
    target.mLayoutNotLoginViewUniqueCode = finder.castView(view, R.id.layout_not_login_unique_code, "field 'mLayoutNotLoginViewUniqueCode'");
    // The use button is not kept in a field. Only its listener is attached, and it calls
    // onUseButtonClicked.
    view = finder.findRequiredView(source, R.id.btn_unique_code_use, "method 'onUseButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onUseButtonClicked();
        }
      });
    // The login button is bound the same way and calls onLoginButtonClicked.
    view = finder.findRequiredView(source, R.id.btn_login_uniquecode, "method 'onLoginButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onLoginButtonClicked();
        }
      });
  }

  /**
   * Only the fields are cleared. The listeners set in inject stay on their views and still refer
   * to target.
   */
  @Override public void reset(T target) {
    target.mUniqueCodeInput = null;
    target.mIbtnUniqueCodeScanner = null;
    target.mLinearLayoutContent = null;
    target.mLayoutUniqueCodeEntry = null;
    target.mLayoutNotLoginViewUniqueCode = null;
  }
}
