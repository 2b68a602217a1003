/*
 * Shows the detail of one offer and drives its redeem flow. onCreate builds the progress,
 * redeem-confirm and error dialogs; onViewCreated then wires the scroll listener and both
 * WebViews, sets up the action button, fills the views from the current offer, refetches the offer
 * and shows feature icons. The refetch replaces the shared offer field but only redraws
 * availability and date. The button either opens the portal URL in a browser or checks eligibility
 * and asks for a captcha. A true isCorrect leads to redeemOffer, whose callbacks dismiss the
 * dialogs and show a server-queue, message or retry dialog by error type, unless the fragment is
 * detached or the redeem was cancelled.
 */
package com.dorbetec.indramayu.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.ui.ScrollViewExt;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AnalyticsTracker;
import unnamed.BaseWebViewClient;
import unnamed.CardStyler;
import unnamed.ChildPairedWithOtherDeviceException;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.FontUtils;
import unnamed.ImageLoader;
import unnamed.InvalidAppIntegrityException;
import unnamed.LocalNetworkErrorException;
import unnamed.Navigator;
import unnamed.OnScrollListener;
import unnamed.ProgressInterpolator;
import unnamed.ResultCallback;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerMaintenanceException;

public class OfferDetailNormalFragment extends OfferDetailBaseFragment implements OnScrollListener{
    @InjectView(R.id.content_area)
    View mContentArea;
    @InjectView(R.id.tv_promo_title)
    TextView mTvPromoTitle;
    @InjectView(R.id.tv_promo_date)
    TextView mTvPromoDate;
    @InjectView(R.id.tv_promo_availibility)
    TextView mTvPromoAvailability;
    @InjectView(R.id.tv_promo_time)
    TextView mTvPromoTime;

    @InjectView(R.id.tv_product_description)
    WebView mTvProductDescription;
    @InjectView(R.id.tv_terms_condition)
    WebView mTvTermsCondition;

    @InjectView(R.id.btn_gunakan)
    AppCompatButton mBtnGunakan;

    @InjectView(R.id.tc_area)
    ScrollViewExt mTcArea;
    @InjectView(R.id.desc_and_tnc)
    View mDescAndTnc;

    @InjectView(R.id.btn_share)
    View mBtnShare;

    @InjectView(R.id.iv_icon_geo)
    ImageView mIvGeoIcon;
    @InjectView(R.id.iv_icon_micro_geo)
    ImageView mIvMicroIcon;
    @InjectView(R.id.iv_icon_nfc)
    ImageView mIvNfcIcon;
    @InjectView(R.id.iv_icon_qr)
    ImageView mIvQrCodeIcon;


    @InjectView(R.id.progress_bar_container)
    RelativeLayout mProgressBarContainer;
    @InjectView(R.id.progress_bar)
    SmoothProgressBar mProgressBar;
    @InjectView(R.id.tnc)
	View mTnc;


    /**
     * These three are built once in onCreate; retryDialog and serverQueueDialog are instead
     * rebuilt on every show, so they capture the latest arguments.
     */
    private DialogBuilder redeemProgressDialog;
    private DialogBuilder redeemDialog;
    private DialogBuilder errorDialog;
    private DialogBuilder retryDialog;
    protected DialogBuilder serverQueueDialog;

    /**
     * No Locale is passed, so month names follow the default locale of the device.
     */
    private SimpleDateFormat promoDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    private SimpleDateFormat promoTimeFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm");

    /**
     * Set by the yes button of the redeem dialog and cleared at the start of redeemOffer; a redeem
     * result that arrives while it is true is dropped.
     */
    protected boolean redeemCancelled = false;
    /**
     * Becomes true once the terms area has been seen at its bottom and is never set back to false
     * in this class.
     */
    protected boolean isBottomReached;

    /**
     * The dialogs are built here, before any view exists, so showProgress and toggleRedeemDialog
     * already have instances when the view code calls them; each builder receives the saved-state
     * bundle through setBundle.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupProgressDialog(savedInstanceState);
        setupRedeemDialog(savedInstanceState);
        setupErrorDialog(savedInstanceState);
    }
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_detail_normal, container, false);
    }

    /**
     * setupRedeemButton and bindContent read the offer the fragment already holds, before
     * loadOffer replaces it; the refetched offer only updates promo info, not title, description,
     * terms, button or icons.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering this fragment lets onScrollChanged record when the terms area reaches its
        // bottom.
        mTcArea.setScrollViewListener(this);
        mTcArea.setFocusable(true);
        mTvProductDescription.setWebViewClient(new OfferWebViewClient());
        WebSettings webSettings = mTvProductDescription.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A transparent background lets the surrounding layout colour show through;
        // OfferWebViewClient clears it again at every page start.
        mTvProductDescription.setBackgroundColor(Color.TRANSPARENT);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mTvTermsCondition.setBackgroundColor(Color.TRANSPARENT);
        webSettings = mTvTermsCondition.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mTvTermsCondition.setWebViewClient(new OfferWebViewClient());
        webSettings.setJavaScriptEnabled(true);
        mProgressBar.setSmoothProgressDrawableInterpolator(new ProgressInterpolator());

        setupRedeemButton();
        bindContent();
        loadOffer();
        updateIcons();

        // Only portal offers log a page-load event here, with offerSource as the source argument.
        if (offer.isPortal()) {
            AnalyticsTracker.trackPageLoad((Context) activity, "portal_detail_screen", offer.getOfferId(), null, null,
                    offerSource, null, null);
        }
		
		// The footer panel is looked up in the hosting activity, not in this fragment's view, and
		// gets the surface colour in dark mode.
		if (DisplayUtils.isDarkMode(activity)) {
			LinearLayout buttonPanel = (LinearLayout) activity.findViewById(R.id.footer_panel);
			buttonPanel.setBackgroundColor(activity.getColor(R.color.colorSurface));
		}
    }

	@Override
	public boolean isContentScrolledToEnd() {
		// Both WebViews must have rendered content (non-zero content height) before the bottom
		// test counts. Example: last child bottom 1200, area height 800, scrollY 400 gives diff 0,
		// so the bottom is reached; once true it stays true even if a later call skips the test.
		if (mTvProductDescription.getContentHeight() != 0 && mTvTermsCondition.getContentHeight() != 0) {
			View view = mTcArea.getChildAt(mTcArea.getChildCount() - 1);
			int diff = (view.getBottom() - (mTcArea.getHeight() + mTcArea
					.getScrollY()));

			if (diff <= 0) {
				isBottomReached = true;
			}
		}
		return isBottomReached;
	}
	
    /**
     * A false result does nothing; an error is shown through BaseActivity.showError.
     */
    void onRedeemButtonClicked() {
        checkRedeemEligibility(new ResultCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) {
                if (result) {
                    showCaptchaDialog();
                }
            }
            @Override public void onError(Throwable error) {
                BaseActivity.showError(activity, error);
            }
        });
    }

    /**
     * Only offerId, promoCode and promoGroupId reach redeemOffer; the captcha token, captchaOnly
     * flag and queue listener it receives are replaced by null, false and null.
     */
    protected void redeemWithMessage(String offerId, String promoCode, String captchaToken, boolean captchaOnly, String promoGroupId, View.OnClickListener onServerQueueOk) {
      redeemOffer(offerId, promoCode, null, false, promoGroupId, null);
    }

    @Override public void isCorrect(boolean reflect) {
        super.isCorrect(reflect);

        // The offer's first product id is sent as the promo code.
        if (reflect) {
            redeemWithMessage(offer.getOfferId(), offer.getFirstProductId(), null, false, promoGroupId, null);
        }
    }


    protected void loadOffer() {
        // The container is hidden again in both callbacks; on error the old offer stays in place.
        // The isAdded checks keep a late result from touching views after the fragment is
        // detached.
        mProgressBarContainer.setVisibility(View.VISIBLE);
        redeemTracker.fetchOffer(offer.getOfferId(), new ResultCallback<Offer>() {
            @Override public void onSuccess(Offer result) {
                if (!isAdded()) {
                    return;
                }
                offer = result;
                updatePromoInfo();
                mProgressBarContainer.setVisibility(View.GONE);
            }
            @Override public void onError(Throwable error) {
                if (!isAdded()) {
                    return;
                }

                mProgressBarContainer.setVisibility(View.GONE);
            }
        });
    }

    private void bindContent() {
        mTvPromoTitle.setText(offer.getName());

        updatePromoInfo();

        // The case-insensitive pattern removes only the first break tag, e.g. "<BR>Hi<br>there"
        // becomes "Hi<br>there". getDescription is used without a null check, while a null terms
        // value falls back to an empty string.
        String descHtml = offer.getDescription().replaceFirst("(?i)<br>", "");
        // The template's single %s sits in the asset path of the @font-face rule; the font-family
        // string resource is passed alongside it.
        String content = FontUtils.wrapHtml(descHtml, getString(R.string.font_font_family), "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/%s\")}body {font-family: MyFont; text-align: left; word-wrap: break-word; margin: 0; padding: 0}</style></head><body>");

        // With a null base URL, link clicks still go through OfferWebViewClient.
        mTvProductDescription.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        String tnc = offer.getTnc() != null ? offer.getTnc().replaceFirst("(?i)<br>", "") : "";
        content = FontUtils.wrapHtml(tnc, getString(R.string.font_font_family), "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/%s\")}body {font-family: MyFont; text-align: left; word-wrap: break-word; margin: 0; padding: 0}</style></head><body>");

        // Only the terms section is hidden when the raw terms are null or empty; the WebView is
        // still loaded with the wrapped empty body.
        if (TextUtils.isEmpty(offer.getTnc()))
            mTnc.setVisibility(View.GONE);
        mTvTermsCondition.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        // One drawable serves as both placeholder and error image, so the banner shows the default
        // while loading and on failure.
        ImageLoader.with(activity).load(getBannerUrl(mBannerImageView))
                .placeholder(R.drawable.bg_grid_default_2)
                .error(R.drawable.bg_grid_default_2)
                .centerCrop()
                .into(mBannerImageView);
    }

    private void updatePromoInfo() {
        // The guard matters after loadOffer, whose success callback stores the fetched offer
        // without checking it.
        if (offer == null) {
            return;
        }

        if (offer.isShowTotalQuantity()) {
            mTvPromoAvailability.setVisibility(View.VISIBLE);
            // A negative remaining count is clamped to 0, e.g. -3 left of 50 shows 0 of 50. The
            // last-update time is the device's current time, not a server time.
            int sisa = offer.getRedeemCodeLeft() > 0 ? offer.getRedeemCodeLeft() : 0;
            mTvPromoAvailability.setText(Html.fromHtml("Sisa <b>" + sisa + "</b> dari <b>" + offer.getTotalRedeemCode() + "</b>"));
            mTvPromoTime.setText(getString(R.string.promo_last_update) + " " + promoTimeFormat.format(new Date(Calendar.getInstance().getTimeInMillis())));
        }
        else {
            // The footer panel is only ever hidden here, so a later update with total quantity
            // shown does not bring it back.
            View buttonPanel = activity.findViewById(R.id.footer_panel);
            buttonPanel.setVisibility(View.GONE);
        }

        // The start timestamp is read as milliseconds since the epoch.
        mTvPromoDate.setText(promoDateFormat.format(new Date(offer.getStartTimestamp())));
    }

    private void updateIcons() {
        // Icons are only made visible, never hidden again; the geo icon appears only when
        // getSecondLocalValue equals 2, and mIvMicroIcon is not touched here.
        if (offer.getSecondLocalValue() == 2) {
            mIvGeoIcon.setVisibility(View.VISIBLE);
        }
        if (offer.isNfc()) {
            mIvNfcIcon.setVisibility(View.VISIBLE);
        }
        if (offer.isQrCode()) {
            mIvQrCodeIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // Unlike isContentScrolledToEnd, only an exact zero difference counts here and WebView
        // content heights are not checked.
        int diff = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
        if (diff == 0) {
            isBottomReached = true;
        }
    }

    @Override protected void showProgress(boolean show) {
        // Does nothing when detached or when the dialog has not been built yet.
        if (!isAdded()) {
            return;
        }

        if (redeemProgressDialog == null) {
            return;
        }

        if (show) {
            redeemProgressDialog.show();
        }
        else {
            redeemProgressDialog.dismiss();
        }
    }

    /**
     * redeemDialog is used without a null check, so onCreate must already have run.
     */
    protected void toggleRedeemDialog(boolean show) {
        if (!isAdded()) {
            return;
        }

        if (show) {
            redeemDialog.show();
        }
        else {
            redeemDialog.dismiss();
        }
    }


    private void setupProgressDialog(Bundle savedState) {
        redeemProgressDialog = DialogBuilder.create(activity);
        redeemProgressDialog
                .setBundle(savedState)
                .showLoading(true)
                .setDialogTag("TAG_DIALOG_REDEEM_PROGRESS")
                .prepare();
        // Cancelling the progress dialog closes it and reopens the redeem dialog, which asks
        // whether to stop waiting; the dismiss callback does nothing.
        redeemProgressDialog.getDialog().onCancel(new DialogInterface() {
            @Override
            public void cancel() {
                redeemProgressDialog.dismiss();

                toggleRedeemDialog(true);
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * The positive button (dialog_yes) calls onRedeemCancelClicked and the negative one
     * (dialog_cancel) calls onRedeemConfirmClicked, so yes stops the pending redeem and the other
     * button keeps waiting.
     */
    private void setupRedeemDialog(Bundle savedState) {
        redeemDialog = DialogBuilder.create(activity);
        redeemDialog
                .setBundle(savedState)
                .setTitle(dialogTitle)
                .setMessage(getResources().getString(R.string.dialog_cancel_confirmation))
                .setPositiveButton(getResources().getString(R.string.dialog_yes))
                .setNegativeButton(getResources().getString(R.string.dialog_cancel))
                .setCancelable(true)
                .setDialogTag("TAG_DIALOG_REDEEM_CANCEL")
                .setPositiveListener(view -> onRedeemCancelClicked(view))
                .setNegativeListener(view -> onRedeemConfirmClicked(view))
                .prepare();
    }

    private void onRedeemCancelClicked(View view) {
        // Pending redeem callbacks check this flag and drop their result.
        redeemCancelled = true;
        redeemDialog.dismiss();
    }

    private void onRedeemConfirmClicked(View view) {
        // Brings the progress dialog back while the redeem request keeps running.
        showProgress(true);

        redeemDialog.dismiss();
    }

    private void setupErrorDialog(Bundle savedState) {
        errorDialog = DialogBuilder.create(activity);
        errorDialog
                .setBundle(savedState)
                .setTitle(getString(R.string.something_went_wrong))
                .setMessage(getString(R.string.promo_error_dialog_message))
                .setPositiveButton(getString(R.string.dialog_ok))
                .setPositiveListener(view -> onMessageDialogOk(view))
                .setDialogTag("TAG_DIALOG_OFFER_ERROR")
                .prepare();
    }

    private void onMessageDialogOk(View view) {
        // Closing the error dialog also leaves the screen through the activity's back handling.
        errorDialog.dismiss();
        activity.onBackPressed();
    }

    /**
     * errorMessage is a string resource id, resolved with getString when the dialog is built.
     */
    protected void showRetryDialog(String offerId, String promoCode, String captchaToken, boolean captchaOnly, int errorMessage) {
        if (!isAdded()) {
            return;
        }

        createRetryDialog(getSavedState(), offerId, promoCode, captchaToken, captchaOnly, errorMessage);
        retryDialog.show();
    }

    private void createRetryDialog(Bundle savedState, String offerId, String promoCode, String captchaToken, boolean captchaOnly, int messageId) {
        retryDialog = DialogBuilder.create(activity);
        retryDialog
                .setBundle(savedState)
                .setTitle(dialogTitle)
                .setMessage(getString(messageId))
                .setPositiveButton(getString(R.string.dialog_yes))
                .setNegativeButton(getString(R.string.dialog_cancel))
                .setPositiveListener(view -> onRetryClicked(offerId, promoCode, captchaToken, captchaOnly, view))
                .setDialogTag("TAG_DIALOG_RETRY_REDEEM")
                .prepare();
    }

    private void onRetryClicked(String offerId, String promoCode, String captchaToken, boolean captchaOnly, View view) {
        retryDialog.dismiss();
        // Uses the current promoGroupId field and no queue listener, so the queue dialog shown
        // after a successful retry gets a null OK listener.
        redeemOffer(offerId, promoCode, captchaToken, captchaOnly, promoGroupId, null);
    }

    protected void showServerQueue(View.OnClickListener onServerQueueOk) {
        if (!isAdded()) {
            return;
        }
        // Rebuilt on every call so the positive button runs the listener passed this time.
        createServerQueueDialog(getSavedState(), onServerQueueOk);
        serverQueueDialog.show();
    }

    private void createServerQueueDialog(Bundle savedState, View.OnClickListener onServerQueueOk) {
        serverQueueDialog = DialogBuilder.create(activity);
        serverQueueDialog
                .setBundle(savedState)
                .setTitle(dialogTitle)
                .setMessage(getString(R.string.dialog_redeem_in_queue))
                .setPositiveButton(getString(R.string.dialog_understood))
                .setPositiveListener(onServerQueueOk)
                .setDialogTag("TAG_DIALOG_IN_SERVER_QUEUE")
                .prepare();
    }



    /**
     * captchaOnly is not sent to the service; it is only carried along for a retry. Both outcomes
     * hide the progress and redeem dialogs first; success then shows the server-queue dialog, and
     * errors are mapped by type below.
     */
    protected void redeemOffer(String offerId, String promoCode, String captchaToken, boolean captchaOnly, String promoGroupId, View.OnClickListener onServerQueueOk) {
        redeemCancelled = false;
        showProgress(true);
        offerService.submitRedeem(offerId, promoCode, captchaToken, promoGroupId, new ResultCallback<Void>() {
            @Override public void onSuccess(Void result) {
                if (!isAdded() || redeemCancelled) {
                    return;
                }

                showProgress(false);
                toggleRedeemDialog(false);
                showServerQueue(onServerQueueOk);
            }
            @Override public void onError(Throwable error) {
                if (!isAdded() || redeemCancelled) {
                    return;
                }

                showProgress(false);
                toggleRedeemDialog(false);
                if (error instanceof ChildPairedWithOtherDeviceException) {
                    // Sets the remaining count to zero and redraws, so availability shows 0 when
                    // total quantity is displayed.
                    offer.setRedeemCodeLeft(0);
                    updatePromoInfo();
                    showMessageDialog(R.string.child_paired_with_other_device);
                } else if (error instanceof ServerMaintenanceException) {
                    showMessageDialog(R.string.error_server_maintenance);
                } else if (error instanceof InvalidAppIntegrityException) {
                    // Built and shown on the spot, without a tag or saved state, and not kept in a
                    // field.
                    DialogBuilder.create(activity)
                            .setTitle(dialogTitle)
                            .setMessage(((InvalidAppIntegrityException) error).getErrorMessage())
                            .setPositiveButton(getString(R.string.dialog_ok))
                            .show();
                } else if (error instanceof ServerInvalidSessionException) {
                    GlobalApplication.getInstance().handleInvalidSession(activity);
                } else if (error instanceof LocalNetworkErrorException) {
                    // Network errors and any unmatched error both offer a retry, differing only in
                    // the message.
                    showRetryDialog(offerId, promoCode, captchaToken, captchaOnly, R.string.error_server_no_connection);
                } else {
                    showRetryDialog(offerId, promoCode, captchaToken, captchaOnly, R.string.error_server);
                }
            }
        });
    }

    /**
     * When isShow is false the button is hidden and gets no listener. Otherwise the text is the
     * custom one or the default string, and a portal offer with a non-empty button URL opens the
     * browser while every other case starts the redeem check.
     */
    private void setupRedeemButton() {
        /* Sembunyikan tombol USE */
        if (!offer.getButtonDetailProperties().isShow()) {
            mBtnGunakan.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(offer.getButtonDetailProperties().getCustomText())) {
            mBtnGunakan.setText(offer.getButtonDetailProperties().getCustomText());
        }
        else {
            mBtnGunakan.setText(R.string.offer_detail_redeem_us);
        }

        if (offer.isPortal() && !TextUtils.isEmpty(offer.getButtonDetailProperties().getButtonUrl())) {
            mBtnGunakan.setOnClickListener(view -> onPortalButtonClicked(view));
        }
        else {
            mBtnGunakan.setOnClickListener(view -> onRedeemButtonClick(view));
        }
    }

    private void onPortalButtonClicked(View view) {
        // The event carries the button URL before the same URL is opened in a browser.
        AnalyticsTracker.trackPageLoad(activity, "portal_button", offer.getOfferId(),
                offer.getButtonDetailProperties().getButtonUrl(),null, null, null, null);

        Navigator.openUriInBrowser(activity, Uri.parse(offer.getButtonDetailProperties().getButtonUrl()));
    }

    private void onRedeemButtonClick(View view) {
        onRedeemButtonClicked();
    }


    /**
     * Used for both WebViews; each instance is built in onViewCreated and reads the offer id and
     * category at that moment.
     */
    class OfferWebViewClient extends BaseWebViewClient {
        public OfferWebViewClient() {
            super(activity, getOfferCategory(), offer.getOfferId());
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resets the background to transparent for every page that starts loading.
            view.setBackgroundColor(0);
        }
        /**
         * Returning true keeps the WebView from navigating itself. mailto links go to
         * CardStyler.sendEmail, and every other link opens externally via ACTION_VIEW on the
         * resolved URL. The result of super is ignored.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            if (url.startsWith("mailto:")) {
                CardStyler.sendEmail(activity, url);
                return true;
            }
            try {
                // resolveUrl is applied before parsing, so the opened URI may differ from the
                // clicked one.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(resolveUrl(url))));
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; it is not opened.
            }
            return true;
        }
    }
}
