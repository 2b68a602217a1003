/*
 * Binds OpeningProfileFragment's views for ButterKnife. inject looks up the pager, step label and
 * navigation button in the source and casts each into the target's field. It also wires page
 * selection and debounced clicks to the target's handler methods. reset nulls the three fields
 * again. findRequiredView fails when an id is absent, so each id here must exist in the bound
 * layout.
 */
package com.dorbetec.indramayu.view.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.NonSwipeableViewPager;

public class OpeningProfileFragment$$ViewInjector<T extends OpeningProfileFragment>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_fragment_opening_profile, "field 'mPager' and method 'onViewPagerPageSelected'");
    // setOnPageChangeListener replaces any listener set earlier on this pager rather than adding
    // another one.
    target.mPager = (NonSwipeableViewPager) finder.castView(view, R.id.pager_fragment_opening_profile, "field 'mPager'");
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Only page selection is forwarded. onPageScrolled and onPageScrollStateChanged are left empty.
        target.onViewPagerPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    view = finder.findRequiredView(source, R.id.label_indicator, "field 'mIndicator'");
    target.mIndicator = (TextView) finder.castView(view, R.id.label_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.button_next_step, "field 'mButtonNavigation' and method 'onNavigateButtonClicked'");
    target.mButtonNavigation = (ImageButton) finder.castView(view, R.id.button_next_step, "field 'mButtonNavigation'");
    // DebouncingOnClickListener drops clicks that arrive in close succession, so a double tap does
    // not advance or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigateButtonClicked();
      }
    });
  }

  @Override
  public void reset(T target) {
    // Only the view fields are cleared here; the listeners attached in inject stay on the views.
    target.mPager = null;
    target.mIndicator = null;
    target.mButtonNavigation = null;
  }
}
