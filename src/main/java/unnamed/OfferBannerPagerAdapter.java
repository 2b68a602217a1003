/*
 * Supplies the pages of a rolling banner pager, one per offer, and handles taps on them.
 * instantiateItem inflates a page, adds it to the pager container and binds it to the offer at the
 * position modulo the offer count, so positions beyond the list wrap around; destroyItem removes
 * that same view, and isViewFromObject matches the two by identity. Each page loads its banner for
 * the screen width and, on tap, runs handleOfferClick before recording an ads_open event tagged
 * with the source given at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.jude.rollviewpager.RollPagerView;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Offer;

import java.util.List;

public class OfferBannerPagerAdapter extends RollPagerAdapter {

    private List<Offer> offers;
    /**
     * Tag passed to analytics and to the offer detail screen to record where the offer was opened
     * from.
     */
    private String source;
    private Context context;

    public OfferBannerPagerAdapter(RollPagerView view, Context context, String source) {
        super(view);
        this.context = context;
        this.source = source;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    /**
     * True for both a null list and an empty one, matching getCount returning 0 in both cases.
     */
    public boolean isEmpty() {
        return offers == null || offers.size() == 0;
    }

    /**
     * Returns null when there are no offers; otherwise position must be a real index into the
     * list, as it is not wrapped here.
     */
    public Offer getOffer(int position) {
        if (offers == null || offers.isEmpty()) return null;

        return offers.get(position);
    }

    @Override
    public int getCount() {
        return offers != null ? this.offers.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        // The view is added to parent here and returned as the page's key object, which
        // destroyItem later removes and isViewFromObject compares by identity.
        View view = View.inflate(parent.getContext(), R.layout.small_image_view_layout, null);
        parent.addView(view);
        if (offers != null) {
            // Maps a pager position onto the list; for example position 7 with 3 offers gives
            // offer 1.
            int realPosition = position % getCount();
            final Offer offer = offers.get(realPosition);
            bindPage(view, offer);
        }
        return view;
    }

    private void bindPage(View view, final Offer offer) {
        ImageView image = (ImageView) view.findViewById(R.id.offer_banner_image);
        loadBanner(image, offer);

        view.setOnClickListener(v -> onPageClick(offer, v));
    }

    /**
     * Navigation runs before the analytics call, and both use the offer the page was bound with.
     */
    private void onPageClick(Offer offer, View v) {
        handleOfferClick(offer);
        AnalyticsTracker.trackOfferAction(context, "ads_open", offer.getOfferId(), offer.getCategory(), source, null, null, null, null);
    }

    /**
     * Picks one destination in this order: a validation screen when the offer has a validation
     * code, an in-app web view, the external browser, a linked offer, and finally the offer detail
     * screen. A linked offer is looked up by id and run back through this method, so a linked
     * offer that cannot be found ends at the null check with a toast.
     */
    private void handleOfferClick(Offer offer) {
        if (offer == null) {
            Logger2.log("utility::Error load ads/offer. Ads/offer is unavailable.");
            ToastHelper.show(context, R.string.offer_is_null, Toast.LENGTH_LONG);
            return;
        }
        if (offer.getAccessibleValidation() != null && !TextUtils.isEmpty(offer.getAccessibleValidation().getCode())) {
            Navigator.openOfferValidation((Activity) context, offer, "", "", "", "", "", "");
        } else if (offer.getViewProperties().isInAppView()) {
            Uri uri = Uri.parse(offer.getViewProperties().getWebView().getUrl());
            // Boolean.parseBoolean gives false for a missing parameter or any value other than
            // "true" in any case, so such URLs go to the generic offer web view.
            Boolean openInApp = Boolean.parseBoolean(uri.getQueryParameter("openinapp"));
            if (openInApp) {
                // Uses the URL's title parameter when present, else the news menu title.
                String title = uri.getQueryParameter("title") == null ? context.getString(R.string.menu_news) : uri.getQueryParameter("title");
                Navigator.openOfferNewsWeb((Activity) context, uri.toString(), title);
            } else {
                Navigator.openOfferWebView((Activity) context, offer.getViewProperties().getWebView().getUrl(), offer.getName(), offer.getOfferId(), offer.getPromoType(), "", "");
            }
        } else if (offer.getViewProperties().isBrowserView()) {
            String url = offer.getViewProperties().getWebView().getUrl();
            // An invalid URL is dropped with no logging, navigation or tracking.
            if (!URLUtil.isValidUrl(url)) {
                return;
            }
            Logger2.log("utility:: url click : %s, from : Ads Browser, with : %s",
                    url, offer.getOfferId());
            // Jika external url
            Navigator.openUriInBrowser((Activity) context, Uri.parse(url));
            AnalyticsTracker.trackSourceUrl(context, "url_click_outgoing", "ads", offer.getOfferId(), url);
        } else if (offer.getViewProperties().hasLinkedOffer()) {
            String offerId = offer.getViewProperties().getLinkedOffer();
            OfferSyncManager offerSyncManager = new OfferSyncManager(context);
            Offer deeplinkOffer = offerSyncManager.getOfferById(offerId);
            handleOfferClick(deeplinkOffer);
        } else {
            Navigator.openOfferDetail((Activity) context, offer, "", source, null);
        }
    }
	
    /**
     * Measures the image at exactly the screen width with free height, so the banner lookup by
     * offer id has a width before layout. When no banner or URL is found the method returns, and
     * the page keeps what the inflated layout shows.
     */
    private void loadBanner(final ImageView imageView, final Offer offer) {
        imageView.measure(
                View.MeasureSpec.makeMeasureSpec(imageView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        BannerRepository bannerLoader = new BannerRepository(imageView.getContext());
        Banner banner = bannerLoader.findByKey(offer.getOfferId(), imageView.getMeasuredWidth());
        if (banner == null || TextUtils.isEmpty(banner.getUrl())) {
            return;
        }
        float fromAlphaValue, toAlphaValue;
        // Dark mode fades from 0.3 to 0.6 alpha; light mode fades from 0.9 to 0.8.
        if (DisplayUtils.isDarkMode((Activity) context)) {
            fromAlphaValue = 0.3f;
            toAlphaValue = 0.6f;
        } else {
            fromAlphaValue = 0.9f;
            toAlphaValue = 0.8f;
        }
        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                .setDuration(1000)
                .setFromAlpha(fromAlphaValue)
                .setToAlpha(toAlphaValue)
                .setRadius(0)
                .setCrossFade(true)
                .build();
        ImageTransition it = new ImageTransition();
        it.setOptions(imageOptions);
        final String url = banner.getUrl();
        ImageLoader.with(imageView.getContext())
                .load(url)
                .transition(it)
                .diskCacheStrategy(CacheMode.OFFLINE)
                .centerCrop()
                .fitCenter()
                .into(imageView, new ImageLoadListener() {
                    @Override
                    public void onSuccess() {

                    }

                    // On failure the same URL is requested once more, this time with the no-image
                    // drawable as placeholder and without the fade transition or cache mode.
                    @Override
                    public void onError() {
                        ImageLoader.with(imageView.getContext())
                                .load(url)
                                .placeholder(R.drawable.v2_deals_no_image)
                                .centerCrop()
                                .fitCenter()
                                .into(imageView);
                    }
                });

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View createView(ViewGroup container, int position) {
        return null;
    }
}
