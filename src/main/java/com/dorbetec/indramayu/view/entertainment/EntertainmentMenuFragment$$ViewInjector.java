/*
 * Binds the views of the entertainment menu layout to the fragment's fields, and clears them
 * again. inject looks up each view by resource id in the given source and, where the field has a
 * narrower type, casts it. reset sets the same fourteen fields back to null, so the fragment stops
 * holding a torn-down view tree.
 */
package com.dorbetec.indramayu.view.entertainment;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

/**
 * Generic over T so the same injector serves EntertainmentMenuFragment and any subclass of it;
 * every field is written through the target parameter.
 */
public class EntertainmentMenuFragment$$ViewInjector<T extends EntertainmentMenuFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. If an id is missing from source, or castView finds the wrong view
   * class, ButterKnife throws, and the quoted field string is what it names in the error message.
   * The finder decides where views are searched, so source may be a view or an activity.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mSwipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.sl_entertainment_menu, "field 'mSwipeRefreshLayout'"), R.id.sl_entertainment_menu, "field 'mSwipeRefreshLayout'");
    target.mNestedScrollView = finder.castView(finder.findRequiredView(source, R.id.nsv_entertainment_menu_scrollview, "field 'mNestedScrollView'"), R.id.nsv_entertainment_menu_scrollview, "field 'mNestedScrollView'");
    target.mAdsRollPagerView = finder.castView(finder.findRequiredView(source, R.id.vp_entertainment_menu_ads, "field 'mAdsRollPagerView'"), R.id.vp_entertainment_menu_ads, "field 'mAdsRollPagerView'");
    target.dummyImageView = finder.castView(finder.findRequiredView(source, R.id.iv_entertainment_menu_dummy_image, "field 'dummyImageView'"), R.id.iv_entertainment_menu_dummy_image, "field 'dummyImageView'");
    target.dummyImageViewShimmer = finder.castView(finder.findRequiredView(source, R.id.iv_entertainment_menu_dummy_image_shimmer, "field 'dummyImageViewShimmer'"), R.id.iv_entertainment_menu_dummy_image_shimmer, "field 'dummyImageViewShimmer'");
    target.mVidioHighlightRecyclerView = finder.castView(finder.findRequiredView(source, R.id.rv_entertainment_menu_vidio_highlight, "field 'mVidioHighlightRecyclerView'"), R.id.rv_entertainment_menu_vidio_highlight, "field 'mVidioHighlightRecyclerView'");
    target.mVidioPackageRecyclerView = finder.castView(finder.findRequiredView(source, R.id.rv_entertainment_menu_vidio_package, "field 'mVidioPackageRecyclerView'"), R.id.rv_entertainment_menu_vidio_package, "field 'mVidioPackageRecyclerView'");
    target.mVidioMovieRecyclerView = finder.castView(finder.findRequiredView(source, R.id.rv_entertainment_menu_vidio_movie, "field 'mVidioMovieRecyclerView'"), R.id.rv_entertainment_menu_vidio_movie, "field 'mVidioMovieRecyclerView'");
    target.mVidioSeriesRecyclerView = finder.castView(finder.findRequiredView(source, R.id.rv_entertainment_menu_vidio_series, "field 'mVidioSeriesRecyclerView'"), R.id.rv_entertainment_menu_vidio_series, "field 'mVidioSeriesRecyclerView'");
    // No castView here: mAdsindicator is declared as a plain View, so the result of
    // findRequiredView is assigned directly.
    target.mAdsindicator = finder.findRequiredView(source, R.id.ll_content_indicator_reguler, "field 'mAdsindicator'");
    target.mVidioHowTo = finder.castView(finder.findRequiredView(source, R.id.tv_information_vidio, "field 'mVidioHowTo'"), R.id.tv_information_vidio, "field 'mVidioHowTo'");
    target.viewAllGames = finder.castView(finder.findRequiredView(source, R.id.tv_entertainment_menu_view_all_games, "field 'viewAllGames'"), R.id.tv_entertainment_menu_view_all_games, "field 'viewAllGames'");
    target.mGameListRecyclerView = finder.castView(finder.findRequiredView(source, R.id.rv_entertainment_menu_game_list, "field 'mGameListRecyclerView'"), R.id.rv_entertainment_menu_game_list, "field 'mGameListRecyclerView'");
    target.mGameListFragment = finder.castView(finder.findRequiredView(source, R.id.ll_entertainment_menu_game_list, "field 'mGameListFragment'"), R.id.ll_entertainment_menu_game_list, "field 'mGameListFragment'");
  }

  /**
   * Must clear exactly the fields that inject sets. A field added to inject but left out here
   * would keep its view referenced after the view hierarchy is destroyed.
   */
  @Override public void reset(T target) {
    target.mSwipeRefreshLayout = null;
    target.mNestedScrollView = null;
    target.mAdsRollPagerView = null;
    target.dummyImageView = null;
    target.dummyImageViewShimmer = null;
    target.mVidioHighlightRecyclerView = null;
    target.mVidioPackageRecyclerView = null;
    target.mVidioMovieRecyclerView = null;
    target.mVidioSeriesRecyclerView = null;
    target.mAdsindicator = null;
    target.mVidioHowTo = null;
    target.viewAllGames = null;
    target.mGameListRecyclerView = null;
    target.mGameListFragment = null;
  }
}
