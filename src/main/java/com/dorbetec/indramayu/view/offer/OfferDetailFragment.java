/*
 * Base screen for showing one offer and redeeming it, meant to be subclassed: subclasses supply
 * isTermsRead and fill in setupViews and onButtonClick, which are empty here. onCreate builds the
 * OfferManager and restores or creates the captcha and retry dialogs. loadOffer reads the Offer
 * from the arguments and hands its id to OfferManager with an OfferLoadCallback, and populateViews
 * fills the header, title and description web view. A redeem runs showCaptcha, then the canRedeem
 * checks, the captcha dialog, onCaptchaResult and redeemOffer, which shows progress and passes a
 * RedeemCallback to OfferManager.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.model.data.Offer;
import com.dorbetec.indramayu.core.model.data.Sns;
import com.dorbetec.indramayu.view.ItemListActivity;
import com.dorbetec.indramayu.view.dialog.CaptchaDialogFragment;
import com.dorbetec.indramayu.view.dialog.NormalDialogFragment;
import com.dorbetec.indramayu.view.ui.CustomRelativeLayout;
import com.dorbetec.indramayu.view.ui.CustomWebView;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CaptchaCallback;
import unnamed.Constants;
import unnamed.DialogUtils;
import unnamed.FontUtils;
import unnamed.ConnectivityUtil;
import unnamed.OfferLoadCallback;
import unnamed.OfferManager;
import unnamed.RedeemCallback;
import unnamed.RetryNegativeListener;
import unnamed.RetryPositiveListener;
import unnamed.SnsUtils;
import unnamed.SocmedConnectListener;
import unnamed.ToastUtils;
import unnamed.Tracker;

public abstract class OfferDetailFragment extends BaseFragment implements CaptchaCallback {

    /**
     * These fields are written directly by OfferDetailFragment$$ViewInjector in the same package,
     * so they cannot be made private.
     */
    @InjectView(R.id.img_promo)
    public ImageView offerImage;

    @InjectView(R.id.tv_promo_image_title)
    TextView offerTitleText;

    @InjectView(R.id.iv_header_icon)
    ImageView offerHeaderIcon;

    @InjectView(R.id.tv_promo_image_footer)
    public TextView offerBottomText;

    @InjectView(R.id.tv_get_promo)
    public TextView redeemButton;

    @InjectView(R.id.rl_childofscroll)
    CustomRelativeLayout mChildScrollRelativeLayout;

    @InjectView(R.id.stub_promodetail)
    @Optional
    public ViewStub promoViewStub;

    protected OfferManager offerManager;
    protected CaptchaDialogFragment captchaDialog;
    public Offer offer;
    /**
     * Static, so one value is shared by every instance; OfferDetailNfcFragment.newInstance
     * overwrites it each time it runs.
     */
    public static long offerId;
    /**
     * Not assigned in this class; populateViews skips the HTML step while it is still null.
     */
    public CustomWebView descriptionWebView;
    public boolean isRedeemActive;

    /**
     * NFC ID of the last redeem attempt; onCaptchaResult passes it on, and onCreate restores it
     * from the "KEY_NFC_ID" state entry.
     */
    private String nfcId;
    private NormalDialogFragment retryDialog;
    /**
     * Shared buffer that isSocmedConnected refills on each call and showConnectSocmedDialog reads,
     * so the dialog text reflects the most recent check.
     */
    private StringBuilder unconnectedSocmedNames = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything that can call loadOffer or redeemOffer; activity is the host
        // reference kept by BaseFragment.
        offerManager = new OfferManager(activity);
        restoreNfcId(savedInstanceState);
        setupCaptchaDialog(savedInstanceState);
        setupRetryDialog(savedInstanceState);
    }

    private void restoreNfcId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            nfcId = savedInstanceState.getString("KEY_NFC_ID");
        }
    }

    private void setupCaptchaDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // After recreation the FragmentManager may already hold the dialog under the tag that
            // showCaptcha uses; reusing it avoids a second copy.
            captchaDialog = (CaptchaDialogFragment) getFragmentManager().findFragmentByTag("TAG_CAPTCHA_DIALOG");
        }
        if (captchaDialog == null) {
            captchaDialog = new CaptchaDialogFragment();
        }
        // The callback is set in both cases, so a dialog found by tag reports to this new fragment
        // instance rather than the old one.
        captchaDialog.setCallback(this);
    }

    private int getTitleRes() {
        // Maps the activity's saved position to a title: 1 gives life, 2 gives promo, any other
        // value leaves 0.
        int titleRes = 0;
        int position = ((ItemListActivity) activity).getSavedPosition();
        if (position == 1) {
            titleRes = R.string.life;
        } else if (position == 2) {
            titleRes = R.string.promo;
        }
        return titleRes;
    }

    private void setupRetryDialog(Bundle savedInstanceState) {
        // Cleared first so a dialog from an earlier call is never kept; only a newly created
        // dialog gets its title, message and button texts here, while one found by tag is used as
        // found.
        retryDialog = null;
        if (savedInstanceState != null) {
            retryDialog = (NormalDialogFragment) getFragmentManager().findFragmentByTag("TAG_RETRY_DIALOG");
        }
        if (retryDialog == null) {
            retryDialog = new NormalDialogFragment();
            retryDialog.setTitleRes(getTitleRes());
            retryDialog.setMessageRes(R.string.redeem_timeout_message);
            retryDialog.setPositiveTextRes(R.string.button_yes);
            retryDialog.setNegativeTextRes(R.string.button_no);
        }
        // Listeners are replaced in both cases so button presses reach this instance.
        retryDialog.setPositiveListener(new RetryPositiveListener(this));
        retryDialog.setNegativeListener(new RetryNegativeListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    public void setupViews(View view) {

    }

    public void loadOffer() {
        // The Offer comes from the "inner_voucher_real_data" argument that newInstance stores;
        // with no arguments nothing is loaded, and the stock known before loading travels to
        // OfferLoadCallback with it.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            offer = bundle.getParcelable("inner_voucher_real_data");
            int stockCount = offer.getStock();
            offerManager.loadOffer(offer.getId(), new OfferLoadCallback(this, stockCount));
        }
    }

    public void populateViews() {
        // A call that arrives while the fragment is detached, or before loadOffer has read an
        // offer, does nothing.
        if (!isAdded() || offer == null) {
            return;
        }

        // Same position mapping as getTitleRes: 1 picks the life icon, 2 the promo icon.
        int position = ((ItemListActivity) activity).getSavedPosition();
        int iconRes = position;
        if (position == 1) {
            iconRes = R.drawable.icon_life_for_card;
        } else if (position == 2) {
            iconRes = R.drawable.promo_title_icon;
        }
        offerHeaderIcon.setBackgroundResource(iconRes);

        offerTitleText.setText(offer.getTitle());
        // TextView marquee scrolling only runs while the view is selected.
        offerTitleText.setSelected(true);

        if (descriptionWebView != null) {
            Resources res = GlobalApplication.getInstance().getResources();
            String terms = offer.getTermsConditions();

            // One HTML string holds a colored description heading, the description, then a colored
            // terms heading and the terms, in that order.
            String data = new StringBuilder().append("<div><br/><br/>")
                    .append(FontUtils.colorize(res.getColor(R.color.tablet_title_text_color),
                            new StringBuilder(res.getString(R.string.title_offer_description))))
                    .append(offer.getDescription())
                    .append("</div><br/>")
                    .append(FontUtils.colorize(res.getColor(R.color.tablet_title_text_color),
                            new StringBuilder(res.getString(R.string.title_terms_conditions))))
                    .append(terms).toString();

            StringBuilder sb = new StringBuilder(data);
            // body text in white (0xFFFFFF)
            data = FontUtils.applyTextColor(sb, 16777215).toString();
            // The whole string is loaded as HTML in UTF-8, so the description and terms appear in
            // one scrolling web view.
            descriptionWebView.loadData(data, "text/html", "UTF-8");
        }
    }

    public abstract boolean isTermsRead();

    /**
     * The message ends with the names collected by the last isSocmedConnected call, for example
     * "Facebook dan Twitter".
     */
    void showConnectSocmedDialog() {
        DialogUtils.showConfirmDialog(
                getActivity(),
                getString(R.string.social_media_title),
                getString(R.string.not_connected_socmed) + " " + unconnectedSocmedNames.toString(),
                R.string.connect_to_socmed,
                new SocmedConnectListener(this));
    }

    /**
     * Returns true when the offer has no SNS requirement or every required network is connected,
     * and records the names of the missing ones.
     */
    boolean isSocmedConnected() {
        boolean ret = true;
        Sns sns;
        int socmedCode;

        // Emptied so names from an earlier check are not repeated.
        unconnectedSocmedNames.setLength(0);
        sns = offer.getSns();

        if (sns != null) {
            socmedCode = sns.getType();

            // 1 = Facebook, 2 = Twitter, 8 = Path
            if (SnsUtils.hasFlag(socmedCode, 1) && !AppUtils.isSnsConnected(getActivity(), 1)) {
                unconnectedSocmedNames.append("Facebook");
                ret = false;
            }
            if (SnsUtils.hasFlag(socmedCode, 2) && !AppUtils.isSnsConnected(getActivity(), 2)) {
                // The separator goes in only when an earlier name was appended, since ret turns
                // false only then; with Facebook and Path missing and Twitter connected, the text
                // becomes "Facebook dan Path".
                if (!ret) {
                    unconnectedSocmedNames.append(" dan ");
                }
                unconnectedSocmedNames.append("Twitter");
                ret = false;
            }
            if (SnsUtils.hasFlag(socmedCode, 8) && !AppUtils.isSnsConnected(getActivity(), 8)) {
                if (!ret) {
                    unconnectedSocmedNames.append(" dan ");
                }
                unconnectedSocmedNames.append("Path");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Marks the button as usable through its activated state, light text and active background,
     * and records this in isRedeemActive.
     */
    public void activateRedeemButton(TextView redeemButton1) {
        isRedeemActive = true;
        redeemButton1.setActivated(true);
        redeemButton1.setTextColor(Color.parseColor("#f8f8f8"));
        redeemButton1.setBackgroundDrawable(getActivity()
                .getApplicationContext().getResources().getDrawable(R.drawable.background_button_gunakan));
    }

    /**
     * Reverses the look set by activateRedeemButton with grey text and the inactive background.
     */
    public void deactivateRedeemButton(TextView redeemButton1) {
        redeemButton1.setActivated(false);
        redeemButton1.setTextColor(Color.parseColor("#848892"));
        redeemButton1.setBackgroundDrawable(getActivity()
                .getApplicationContext().getResources().getDrawable(R.drawable.background_button_gunakan_not_active));
    }

    public void showCaptcha() {
        // The dialog is shown under the same tag that setupCaptchaDialog searches for, and only
        // after every canRedeem check passes.
        if (canRedeem()) {
            captchaDialog.show(getFragmentManager(), "TAG_CAPTCHA_DIALOG");
        }
    }

    public boolean canRedeem() {
        // Checks run in order and stop at the first failure, each showing its own message:
        // connectivity, stock at or below 0, current time past the expiry time, terms not read,
        // then a required social network not connected.
        boolean ret = false;
        if (!ConnectivityUtil.isConnected(activity)) {
            ToastUtils.show(activity, R.string.network_error, Toast.LENGTH_SHORT);
        } else if (offer.getStock() <= 0) {
            showMessageRes(R.string.voucher_out_of_stock);
        } else if (System.currentTimeMillis() > offer.getExpiredTime()) {
            Resources mRes = getActivity().getResources();
            String holder_message_expired_nfc = mRes.getString(R.string.voucher_expired_notification);
            ToastUtils.show(getActivity(), holder_message_expired_nfc, Toast.LENGTH_SHORT);
        } else if (!isTermsRead()) {
            String tcFirstVisitMessage = getResources().getString(R.string.tc_description_scroll_notification);
            ToastUtils.show(getActivity(), tcFirstVisitMessage, Toast.LENGTH_SHORT);
        } else if (offer.getSns() != null && !isSocmedConnected()) {
            showConnectSocmedDialog();
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onCaptchaDismissed(boolean notAllowed) {
        // The captcha event is tracked only when redeeming was not disallowed; the dialog is
        // dismissed either way.
        if (!notAllowed) {
            Tracker.track(activity, Constants.CAPTCHA_EVENT);
        }
        captchaDialog.dismiss();
    }

    public void onCaptchaResult(boolean success) {
        if (success) {
            // The nfcId field holds the last value given to redeemOffer or restored in onCreate,
            // so a captcha redeem may carry an earlier NFC ID or null.
            redeemOffer(offer.getId(), offer.getStockId(), nfcId);
        }
    }

    public void redeemOffer(String voucherId, String stockId, String nfc) {
        // Progress is shown before the request starts, and nfcId is stored so a later captcha
        // result reuses it.
        setLoading(true);
        nfcId = nfc;
        offerManager.redeem(voucherId, stockId, nfcId, new RedeemCallback(this));
    }

    /**
     * The host must be an ItemListActivity; hiding goes through hideProgressDialog2.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            ((ItemListActivity) getActivity()).showRedeemProgress();
        } else {
            ((ItemListActivity) getActivity()).hideProgressDialog2();
        }
    }

    /**
     * No work here; OfferDetailNfcFragment overrides it to hide the NFC input.
     */
    public void ensureTutorialDone() {
    }

    public void showMessageRes(int messageRes) {
        showMessage(getString(messageRes));
    }

    /**
     * The title depends on the activity's saved position through getTitleRes.
     */
    public void showQueueMessage() {
        DialogUtils.showDialog(
                activity,
                getString(getTitleRes()),
                getString(R.string.redeem_antrian_message),
                R.string.voucher_button_close,
                true,
                null,
                null);
    }

    protected void showMessage(String message) {
        DialogUtils.showDialog(
                activity,
                getString(getTitleRes()),
                message,
                R.string.voucher_button_close,
                true,
                null,
                null);
    }

    /**
     * Empty here; subclasses handle their clicks, including the redeem button, in an override.
     */
    @Override
    public void onButtonClick(View v) {

    }
}
