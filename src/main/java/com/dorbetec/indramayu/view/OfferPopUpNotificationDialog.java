/*
 * Shows a popup for one offer passed in the fragment arguments, choosing texts, image fallback and
 * analytics events by whether the offer is an ads offer (isLifeOrAds) or a promo. onCreate reads
 * the offer and the on-demand flag, onViewCreated fills the injected views and loads the banner
 * image found through getImageUrl, and the two button handlers report analytics and cancel the
 * matching system notification. One handler then closes the dialog, the other opens a screen
 * chosen by createTargetIntent. While started, a local broadcast whose tag equals the offer id
 * dismisses the popup. Nearly every method dereferences offer, so BUNDLE_OFFER must be in the
 * arguments before the view is created.
 */
package com.dorbetec.indramayu.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;
import com.dorbetec.indramayu.view.offer.OfferNewsWebViewActivity;
import com.dorbetec.indramayu.view.offer.OfferWebViewActivity;

import unnamed.BannerRepository;
import unnamed.BaseDialogFragment;
import unnamed.AnalyticsTracker;
import unnamed.DisplayUtils;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.OfferSyncManager;
import unnamed.TimeUtils;
import unnamed.UrlUtils;

public class OfferPopUpNotificationDialog extends BaseDialogFragment {
    @InjectView(R.id.detail_title)
    TextView mTitleTextView;
    @InjectView(R.id.detail_text)
    TextView mContentTextView;
    @InjectView(R.id.detail_image)
    ImageView mContentImageView;
    @InjectView(R.id.promo_title)
    TextView mTitlePromo;
    @InjectView(R.id.dismiss_button)
    AppCompatButton mCloseButton;
    @InjectView(R.id.see_our_promo_button)
    AppCompatButton mSeePromoButton;

    /**
     * Set only in onCreate from the arguments; it stays null when no arguments were given.
     */
    private Offer offer;
    /**
     * Raw EXTRA_ONDEMAND string, passed unchanged into the analytics calls; may be null.
     */
    private String onDemand;
    /**
     * Shared by both image loads in onViewCreated. Each callback calls getImageUrl again, which
     * builds a new BannerRepository and repeats the lookup.
     */
    private ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
        @Override
        public void onLoadSuccess() {
            Logger2.log("utility::Success load image %s for offer %s",
                    getImageUrl(),
                    offer.getOfferId());
        }

        @Override
        public void onLoadFailure() {
            // Failure events are tagged ads or promo by the same offer type check that
            // onViewCreated uses.
            if (offer.isLifeOrAds()) {
                AnalyticsTracker.trackSourceOffer(context, "failed_image_load", "ads", getImageUrl(), offer.getOfferId());
            } else {
                AnalyticsTracker.trackSourceOffer(context, "failed_image_load", "promo", getImageUrl(), offer.getOfferId());
            }
            Logger2.log("utility::Error load image %s for offer %s",
                    getImageUrl(),
                    offer.getOfferId());
        }
    };
    private IntentFilter dismissFilter = new IntentFilter("action.dismiss_popup");
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tag is compared ignoring case, so a tag of OFFER1 closes the popup for offer id
            // offer1; a missing or empty tag is ignored.
            String bundleNotificationTag = intent.getStringExtra("BUNDLE_NOTIFICATION_TAG");
            if (bundleNotificationTag !=null && !TextUtils.isEmpty(bundleNotificationTag) &&
                    bundleNotificationTag.equalsIgnoreCase(offer.getOfferId())) {
                dismiss();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the rest of the dialog cannot run, since it
        // reads offer throughout.
        if (getArguments() != null) {
            onDemand = getArguments().getString("EXTRA_ONDEMAND");
            offer = (Offer) getArguments().getParcelable("BUNDLE_OFFER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_notif, container);
        configureWindow();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resolved once for the branch below. An empty string means no banner, and then a static
        // drawable is set instead of starting a network load.
        String imgUrl = getImageUrl();
        // These are the defaults for both offer types. The ads branch overwrites the button text
        // and also sets the title and content strings; for promos those two views keep what the
        // layout gives them.
        mTitlePromo.setText(offer.getName());
        mSeePromoButton.setText(getString(R.string.see_our_promo_cta));
        if (offer.isLifeOrAds()) {
            mTitlePromo.setText(offer.getName());
            mTitleTextView.setText(R.string.ads_notif_title);
            mContentTextView.setText(R.string.ads_notif_content);
            mSeePromoButton.setText(R.string.ads_cta);
            if (TextUtils.isEmpty(imgUrl)) {
                mContentImageView.setImageResource(R.drawable.ic_banner_placeholder);
            } else {
                ImageLoader.with(context)
                        .load(imgUrl)
                        .placeholder(R.drawable.ic_banner_placeholder)
                        .error(R.drawable.ic_banner_placeholder)
                        .into(mContentImageView, imageLoadCallback);
            }

            // Seconds since the offer's start timestamp, truncated by integer division: started at
            // 5,000 ms and shown at 95,500 ms gives 90500 / 1000 = 90.
            long adsTriggerTime = (TimeUtils.currentTimeMillis() - offer.getStartTimestamp()) / 1000;

            AnalyticsTracker.trackOfferAction(context,
                    "ads_notification_popup",
                    offer.getOfferId(),
                    offer.getCategory(),
                    null,
                    null,
                    null,
                    onDemand, Long.toString(adsTriggerTime)
            );
        } else {
            if (TextUtils.isEmpty(imgUrl)) {
                mContentImageView.setImageResource(R.drawable.ic_bg_modal_white);
            } else {
                ImageLoader.with(context)
                        .load(imgUrl)
                        .placeholder(R.drawable.ic_bg_modal_white)
                        .error(R.drawable.ic_bg_modal_white)
                        .into(mContentImageView, imageLoadCallback);
            }
            // The same seconds-since-start value, sent through trackOfferTrigger for promos
            // instead of trackOfferAction.
            long promoTriggerTime = (TimeUtils.currentTimeMillis() - offer.getStartTimestamp()) / 1000;
            AnalyticsTracker.trackOfferTrigger(context, "notification_popup", offer.getOfferId(), null, onDemand, Long.toString(promoTriggerTime));
        }
        // Made visible in both branches, after the image source or load has been set.
        mContentImageView.setVisibility(View.VISIBLE);
        mCloseButton.setText(getString(R.string.close_cta));
        Logger2.log("notification::Showing popup notification for offer : %s", offer.getOfferId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for dismiss broadcasts while started; the matching unregister is in onStop.
        LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, dismissFilter);
        // Comes from BaseDialogFragment and runs on every start, after the receiver is registered.
        dismissIfUnauthenticated();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger2.log("notification::Dismissing popup notification for offer : %s", offer.getOfferId());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so a dismiss broadcast sent while the dialog is
        // stopped is not received.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dismissReceiver);
    }

    /**
     * Sends type-specific open events, then an open_app event for both types, and builds the
     * target intent. It then cancels the system notification and passes the intent to
     * launchAfterProfileCheck from the base class. The dialog itself is not dismissed here.
     */
    @OnClick(R.id.see_our_promo_button)
    void onPromoDetail() {
        if (offer.isLifeOrAds()) {
            AnalyticsTracker.trackOfferAction(context,
                    "ads_notification_popup_open",
                    offer.getOfferId(),
                    offer.getCategory(),
                    null,
                    null,
                    null,
                    onDemand,
                    null
            );
            AnalyticsTracker.trackOfferAction(context, "ads_open", offer.getOfferId(), null, "ads_popup_notif", null, null, null, null);
        } else {
            // Portal promos also log their web view URL as a page load.
            if (offer.isPortal()) {
                AnalyticsTracker.trackPageLoad(context, "portal_click_url", offer.getOfferId(),
                        offer.getViewProperties().getWebView().getUrl(), null, null, null, null);
            }
            AnalyticsTracker.trackOfferTrigger(context, "notification_popup_open", offer.getOfferId(), null, onDemand, null);
        }
        AnalyticsTracker.trackOfferTrigger(context, "open_app", offer.getOfferId(), "popup_notif", onDemand, null);
        Intent intent = createTargetIntent(offer);
        dismissNotification();
        launchAfterProfileCheck(getActivity(), intent);
    }

    /**
     * Logs a dismiss event by offer type, then removes the system notification too, so the offer
     * does not stay in the tray after the popup closes.
     */
    @OnClick(R.id.dismiss_button)
    void onClose() {
        if (offer.isLifeOrAds()) {
            AnalyticsTracker.trackOfferAction(context,
                    "ads_notification_popup_dismiss",
                    offer.getOfferId(),
                    offer.getCategory(),
                    null,
                    null,
                    null,
                    onDemand,
                    null
            );
        } else {
            AnalyticsTracker.trackOfferTrigger(context, "notification_popup_dismiss", offer.getOfferId(), null, onDemand, null);
        }
        dismissNotification();
        dismiss();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // commitAllowingStateLoss lets the popup be added even after the host has saved its state.
        // The cost is that the transaction can be lost when that state is restored.
        fm.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /**
     * Ads offers look up the banner by key and promos by name, both using the offer id and the
     * current screen width. A missing banner or an empty URL yields an empty string, never null.
     */
    private String getImageUrl() {
        BannerRepository repository = new BannerRepository(context);
        Banner banner = null;
        int screenWidth = DisplayUtils.getScreenWidth(context);
        if (offer.isLifeOrAds()) {
            banner = repository.findByKey(offer.getOfferId(), screenWidth);
        } else {
            banner = repository.findByName(offer.getOfferId(), screenWidth);
        }
        return banner == null || TextUtils.isEmpty(banner.getUrl()) ? "" : banner.getUrl();
    }

    private void dismissNotification() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Uses String.hashCode of the offer id as the notification id, so only a notification
        // posted under that same id is cancelled. Cancelling an id with no notification does
        // nothing.
        int id = offer.getOfferId().hashCode();
        notificationManagerCompat.cancel(id);
    }

    /**
     * The fallback target: the offer detail screen, given the offer and a popup_notif source.
     */
    private Intent createDetailIntent(Offer offer) {
        final Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
        intent.putExtra("BUNDLE_OFFER", offer);
        intent.putExtra("BUNDLE_OFFER_SOURCE", "popup_notif");
        return intent;
    }

    /**
     * Picks the screen to open in priority order: a linked offer's detail screen, then a web view
     * URL, then the offer's own detail screen. A linked offer is loaded by id through
     * OfferSyncManager and marked with source ads_popup_notif.
     */
    private Intent createTargetIntent(Offer offer) {
        if (offer.getViewProperties().hasLinkedOffer()) {
            String linkedObjectId = offer.getViewProperties().getLinkedOffer();
            final Offer targetOffer = new OfferSyncManager(getActivity()).getOfferById(linkedObjectId);
            final Intent targetIntent = new Intent(getActivity(), OfferDetailActivity.class);
            targetIntent.putExtra("BUNDLE_OFFER", targetOffer);
            targetIntent.putExtra("BUNDLE_OFFER_SOURCE", "ads_popup_notif");
            return targetIntent;
        } else if (offer.getViewProperties().getWebView() != null && offer.getViewProperties().getWebView().getUrl() != null) {
            String url = offer.getViewProperties().getWebView().getUrl();

            if (url == null) {
                return createDetailIntent(offer);
            }

            // check non empty url, and open activity accordingly
            if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                if (offer.getViewProperties().isInAppView()) {
                    Uri uri = Uri.parse(url);
                    final Intent intent;
                    // Boolean.parseBoolean is true only for the text true in any case, so a URL
                    // ending in ?openinapp=true&title=Sale opens the news web view titled Sale.
                    // Without title the default string is used. Any other value, or no flag, opens
                    // OfferWebViewActivity with the offer name and id.
                    if (Boolean.parseBoolean(uri.getQueryParameter("openinapp"))) {
                        intent = new Intent(getActivity(), OfferNewsWebViewActivity.class);
                        intent.putExtra("BUNDLE_OFFER_TITLE",
                                uri.getQueryParameter("title") == null ? getString(R.string.offer_news_default_webview_title) : uri.getQueryParameter("title"));
                    } else {
                        intent = new Intent(getActivity(), OfferWebViewActivity.class);
                        intent.putExtra("BUNDLE_OFFER_TITLE", offer.getName());
                        intent.putExtra("OFFER_ID", offer.getOfferId());
                    }
                    intent.putExtra("BUNDLE_URL", url);
                    return intent;
                } else if (offer.getViewProperties().isBrowserView()) {
                    AnalyticsTracker.trackSourceUrl(context, "url_click_outgoing", "popup_notif", offer.getOfferId(), url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The URL is logged before UrlUtils.appendSession changes it, so analytics
                    // records the URL as stored on the offer.
                    intent.setData(Uri.parse(UrlUtils.appendSession(context, url)));
                    return intent;
                }
            } else {
                return new Intent(getActivity(), DashboardActivity.class);
            }
        }
        return createDetailIntent(offer);
    }
}
