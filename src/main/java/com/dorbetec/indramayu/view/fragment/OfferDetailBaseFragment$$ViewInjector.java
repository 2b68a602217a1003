/*
 * Binds the banner image view and the share button of the target fragment by their required view
 * ids, casting each to its field type, and sets both fields back to null on reset. The fragment
 * may use either field only after inject has run, and findRequiredView reports a missing id using
 * the quoted field description.
 */
package com.dorbetec.indramayu.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class OfferDetailBaseFragment$$ViewInjector<T extends OfferDetailBaseFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mBannerImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_banner, "field 'mBannerImageView'"), R.id.iv_banner, "field 'mBannerImageView'");
        target.mShareButton = (AppCompatButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_share, "field 'mShareButton'"), R.id.btn_share, "field 'mShareButton'");
    }

    /**
     * Nulling both fields drops the references to the views; the gamification injector calls this
     * through super before clearing its own field.
     */
    @Override
    public void reset(T target) {
        target.mBannerImageView = null;
        target.mShareButton = null;
    }
}
