/*
 * Connects the update prompt's layout to its field and handlers. The later button,
 * R.id.text_button_later, is both stored in mCloseButton and made to call onClose, while
 * R.id.button_perbarui calls onButtonClick. Both lookups are required, and reset clears the stored
 * button so the fragment drops its view reference.
 */
package com.dorbetec.indramayu.view;

import com.dorbetec.indramayu.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UpdaterDialogFragment$$ViewInjector<T extends UpdaterDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_button_later, "field 'mCloseButton' and method 'onClose'");
    target.mCloseButton = (AppCompatButton) finder.castView(view, R.id.text_button_later, "field 'mCloseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClose();
      }
    });
    view = finder.findRequiredView(source, R.id.button_perbarui, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButtonClick();
      }
    });
  }

  @Override public void reset(T target) {
    target.mCloseButton = null;
  }
}
