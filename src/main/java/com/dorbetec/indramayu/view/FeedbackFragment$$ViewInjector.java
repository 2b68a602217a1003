/*
 * Binds FeedbackFragment's rating bar, comment box and send button by id, then makes the send
 * button's clicks reach the fragment. All three views are required. reset clears the same three
 * fields.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

import unnamed.SubmitClickListener;

public class FeedbackFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.FeedbackFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_rate_bar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.rb_rate_bar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.ed_comment_edit, "field 'mInputBox'");
    target.mInputBox = finder.castView(view, R.id.ed_comment_edit, "field 'mInputBox'");
    view = finder.findRequiredView(source, R.id.tv_send_button, "field 'mSubmitButton' and method 'onSubmitButtonClicked'");
    target.mSubmitButton = finder.castView(view, R.id.tv_send_button, "field 'mSubmitButton'");
    // A click on the send button reaches onSubmitButtonClicked only through this listener, which
    // gets the injector and the target.
    view.setOnClickListener(new SubmitClickListener(this, target));
  }

  @Override public void reset(T target) {
    target.mRatingBar = null;
    target.mInputBox = null;
    target.mSubmitButton = null;
  }
}
