/*
 * Binds CitySearchActivity's search field. inject and reset first run the BaseActivity binder so
 * inherited views are handled, then bind or clear mEtSearch by id. Injection fails if etSearch is
 * absent from the layout.
 */
package com.dorbetec.indramayu.view.offer;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class CitySearchActivity$$ViewInjector<T extends com.dorbetec.indramayu.view.offer.CitySearchActivity>
        extends com.dorbetec.indramayu.view.BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);
        target.mEtSearch = (EditText) finder.castView(
                (View) finder.findRequiredView(source, R.id.etSearch, "field 'mEtSearch'"),
                R.id.etSearch,
                "field 'mEtSearch'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);
        target.mEtSearch = null;
    }
}
