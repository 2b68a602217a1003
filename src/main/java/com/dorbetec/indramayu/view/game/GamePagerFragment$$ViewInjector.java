/*
 * Binds GamePagerFragment's six views from their ids, casting each one to its field's type, and
 * hooks the terms text to onTncButtonClicked through a debounced listener. reset nulls the same
 * six fields so the fragment holds no view references after its view is destroyed.
 */
package com.dorbetec.indramayu.view.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jude.rollviewpager.RollPagerView;
import com.dorbetec.indramayu.R;

public class GamePagerFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.game.GamePagerFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_pager_progress, "field 'mGameProgress'");
    target.mGameProgress = finder.castView(view, R.id.game_pager_progress, "field 'mGameProgress'");
    view = finder.findRequiredView(source, R.id.game_banner_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.game_banner_empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.btn_list_games, "field 'mBtnAllGames'");
    target.mBtnAllGames = finder.castView(view, R.id.btn_list_games, "field 'mBtnAllGames'");
    // The terms text is both a field and a click target, so its lookup is reused for the listener.
    view = finder.findRequiredView(source, R.id.tv_tnc, "field 'mGameTnc' and method 'onTncButtonClicked'");
    target.mGameTnc = finder.castView(view, R.id.tv_tnc, "field 'mGameTnc'");
    // The debouncing listener ignores repeat taps that come too close together, so one fast double
    // tap opens the terms dialog once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onTncButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_game_title, "field 'mGameTitle'");
    target.mGameTitle = finder.castView(view, R.id.tv_game_title, "field 'mGameTitle'");
    view = finder.findRequiredView(source, R.id.game_pager_view, "field 'mGameRollPagerView'");
    target.mGameRollPagerView = finder.castView(view, R.id.game_pager_view, "field 'mGameRollPagerView'");
  }

  @Override
  public void reset(T target) {
    // Only the fields are cleared; the click listener stays on the view itself.
    target.mGameProgress = null;
    target.mEmptyView = null;
    target.mBtnAllGames = null;
    target.mGameTnc = null;
    target.mGameTitle = null;
    target.mGameRollPagerView = null;
  }
}
