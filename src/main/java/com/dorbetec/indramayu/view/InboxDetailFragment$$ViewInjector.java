/*
 * Binds InboxDetailFragment's sender, date, subject, content and image views by id. All five are
 * required. reset clears the same fields.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dorbetec.indramayu.R;

public class InboxDetailFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.InboxDetailFragment> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_inboxdetail_from_title, "field 'mFrom'");
    target.mFrom = finder.castView(view, R.id.tv_inboxdetail_from_title, "field 'mFrom'");
    view = finder.findRequiredView(source, R.id.tv_inboxdetail_date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.tv_inboxdetail_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.tv_inboxdetail_text_header, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_inboxdetail_text_header, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_inboxdetail_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.tv_inboxdetail_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.iv_inboxdetail_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.iv_inboxdetail_image, "field 'mImage'");
  }

  /**
   * Drops all five view references set by inject.
   */
  @Override public void reset(T target) {
    target.mFrom = null;
    target.mDate = null;
    target.mTitle = null;
    target.mContent = null;
    target.mImage = null;
  }
}
