/*
 * Binds SamsungCarePlusDialog's seven views to its fields by layout id and sets no listeners; the
 * dialog wires its button itself. inject must run after the layout is inflated, and each lookup
 * fails with the quoted field description if the id is missing or the view has another type.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class SamsungCarePlusDialog$$ViewInjector<T extends SamsungCarePlusDialog> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mTitleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.care_plus_tv_title, "field 'mTitleTextView'"), R.id.care_plus_tv_title, "field 'mTitleTextView'");
    target.mContentTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.care_plus_tv_content, "field 'mContentTextView'"), R.id.care_plus_tv_content, "field 'mContentTextView'");
    target.mViewButton = (AppCompatButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_view, "field 'mViewButton'"), R.id.btn_view, "field 'mViewButton'");
    target.mPolicySectionLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.care_plus_ll_policy, "field 'mPolicySectionLayout'"), R.id.care_plus_ll_policy, "field 'mPolicySectionLayout'");
    target.mPolicyStartTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.care_plus_policy_start_time_value, "field 'mPolicyStartTime'"), R.id.care_plus_policy_start_time_value, "field 'mPolicyStartTime'");
    target.mPolicyEndTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.care_plus_policy_end_time_value, "field 'mPolicyEndTime'"), R.id.care_plus_policy_end_time_value, "field 'mPolicyEndTime'");
    target.mPolicyId = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.care_plus_policy_id_value, "field 'mPolicyId'"), R.id.care_plus_policy_id_value, "field 'mPolicyId'");
  }

  /**
   * Clears the same seven fields that inject set, so the dialog no longer references its views
   * after they are released; a field left out here would keep that view reachable.
   */
  public void reset(T target) {
    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mViewButton = null;
    target.mPolicySectionLayout = null;
    target.mPolicyStartTime = null;
    target.mPolicyEndTime = null;
    target.mPolicyId = null;
  }
}
