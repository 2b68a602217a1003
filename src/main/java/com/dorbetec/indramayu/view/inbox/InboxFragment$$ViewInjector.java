/*
 * Binds the inbox fragment's swipe-refresh layout and recycler view from the given source, and
 * nulls both on reset. It implements the injector interface directly instead of extending a parent
 * injector, so only these two fields are handled. Both lookups are required, so a layout without
 * either id fails injection.
 */
package com.dorbetec.indramayu.view.inbox;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class InboxFragment$$ViewInjector<T extends InboxFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override
    public void reset(T target) {
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
