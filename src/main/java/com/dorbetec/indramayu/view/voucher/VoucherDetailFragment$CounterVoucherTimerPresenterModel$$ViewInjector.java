/*
 * Binds the countdown presenter's two text fields by id inside the counter area view that the
 * presenter receives. PresenterModel's constructor calls this injection before the timer can write
 * to either field.
 */
package com.dorbetec.indramayu.view.voucher;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class VoucherDetailFragment$CounterVoucherTimerPresenterModel$$ViewInjector<T extends VoucherDetailFragment.CounterVoucherTimerPresenterModel> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_counter_text, "field 'mTimeCounterText'");
    target.mTimeCounterText = (TextView) finder.castView(view, R.id.time_counter_text, "field 'mTimeCounterText'");
    view = finder.findRequiredView(source, R.id.day_counter_text, "field 'mDayCounterText'");
    target.mDayCounterText = (TextView) finder.castView(view, R.id.day_counter_text, "field 'mDayCounterText'");
  }

  /**
   * Clears both fields that inject sets.
   */
  @Override public void reset(T target) {
    target.mTimeCounterText = null;
    target.mDayCounterText = null;
  }
}
