/*
 * Binds GameListFragment's one recycler view field from the game_list id, casting it to
 * RecyclerView. reset nulls the field so the fragment drops the view reference once its view is
 * gone.
 */
package com.dorbetec.indramayu.view.game;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class GameListFragment$$ViewInjector<T extends com.dorbetec.indramayu.view.game.GameListFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.game_list, "field 'mRecyclerView'");
  }

  @Override
  public void reset(T target) {
    target.mRecyclerView = null;
  }
}
