/*
 * Abstract fragment that shows a voucher's image, name and claim deadline, offers a terms dialog
 * and a share action, and gates a claim button. Presenter models share one slot, and whichever one
 * is visible is the "active" state. The counter presenter counts down to the voucher's max claim
 * timestamp and hands over to an expired warning when it finishes, while device checks (automatic
 * time, SIM) can put a different warning in its place. onCreate must load the voucher before
 * anything else reads it, onViewCreated builds the presenters and fills the views, onResume
 * re-evaluates state, and onPause and back cancel the timer. The claim itself is left to
 * subclasses through onClaimConfirmed.
 */
package com.dorbetec.indramayu.view.voucher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Voucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BannerRepository;
import unnamed.BaseFragment;
import unnamed.BaseWebViewClient;
import unnamed.CardStyler;
import unnamed.DebouncedClickListener;
import unnamed.DeviceInfo2;
import unnamed.DialogBuilder;
import unnamed.ImageLoader;
import unnamed.Navigator;
import unnamed.TimeUtils;
import unnamed.ToastHelper;
import unnamed.VoucherSyncManager;

public abstract class VoucherDetailFragment extends BaseFragment {

    /**
     * Read from the "bundle_voucher" argument in onCreate; nearly every other method dereferences
     * it.
     */
    public Voucher voucher;
    @InjectView(R.id.content_area)
    View mContentArea;
    @InjectView(R.id.voucher_img)
    ImageView mImg;
    @InjectView(R.id.button_1)
    public AppCompatButton mBtnGunakan;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.date_expired)
    TextView mDateExpired;
    @InjectView(R.id.counter_area)
    View mCounterArea;
    @InjectView(R.id.warning_area)
    View mWarningArea;
    @InjectView(R.id.button_2)
    AppCompatButton mBtnTnc;
    @InjectView(R.id.button_3)
    AppCompatButton mShareButton;

    protected DialogBuilder tncDialog;

    /**
     * Pattern gives day, full month name and four-digit year in the default locale; used for the
     * valid-through line.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

    protected CounterVoucherTimerPresenterModel counterPresenter;
    protected WarningPresenterModel warningPresenter;

    /**
     * List order decides which presenter getActivePresenter reports when more than one is visible;
     * counter comes first, then warning, then any that subclasses add.
     */
    private ArrayList<PresenterModel> presenters;
    private BannerRepository bannerCache;

    protected VoucherSyncManager tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = new VoucherSyncManager(activity);
        bannerCache = new BannerRepository(activity);
        // The voucher must be read before createTncDialog, because the dialog reads its terms and
        // TncWebViewClient reads its offer id.
        voucher = getArguments().getParcelable("bundle_voucher");
        presenters = new ArrayList<>();
        createTncDialog(savedInstanceState);
        url = "coupon_detail_screen";
        pageTitle = voucher.getOfferId();

    }

    /**
     * Wraps one view whose visibility is its only state: visible means active. The constructor
     * injects the subclass's annotated fields from that view, then hides it, so no presenter is
     * active until one is switched on.
     */
    public static abstract class PresenterModel {

        private View view;

        public PresenterModel(View itemView) {
            view = itemView;
            ButterKnife.inject(this, view);
            setVisible(false);
        }

        public void setVisible(boolean isVisible) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public boolean isVisible() {
            return view.getVisibility() == View.VISIBLE;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        counterPresenter = new CounterVoucherTimerPresenterModel(mCounterArea);
        // When the countdown reaches zero the timer calls onCounterExpired, which locks the claim
        // button and shows the expired warning.
        counterPresenter.setFinishListener(() -> onCounterExpired());
        presenters.add(counterPresenter);

        warningPresenter = new WarningPresenterModel(mWarningArea);
        presenters.add(warningPresenter);

        // Making the counter visible here matters: refreshPresenterState only acts when the active
        // presenter is counter or warning, and with none visible getActivePresenter returns null
        // and populateViews would leave the slot empty.
        activatePresenter(counterPresenter);

        mBtnTnc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Share taps are throttled to one per 1000 ms; each tap logs a share event with method
        // "claim", then opens the share dialog with the built text and the banner URL.
        mShareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String method = "claim";
                AnalyticsTracker.trackSocialShare(getContext(), "share_dialog", voucher.getOfferId(), null, method, "");
                Navigator.openShareDialog(
                        activity,
                        buildShareText().toString(),
                        findBannerUrl(mImg),
                        voucher.getOfferId(),
                        voucher.getName(),
                        "",
                        method);
            }

            @Override
            public long getThrottleInterval() {
                return 1000;
            }
        });

        // Sharing needs the voucher's share text, so the button is only switched on when sns
        // exists and has one.
        if (voucher.getSns() != null && voucher.getSns().hasShareText()) {
            mShareButton.setVisibility(View.VISIBLE);
        }
        populateViews();
    }

    /**
     * Disabling the claim button keeps it locked even if a later refresh switches back to the
     * counter.
     */
    private void onCounterExpired() {
        mBtnGunakan.setEnabled(false);
        warningPresenter.showWarning(1);
        activatePresenter(warningPresenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks device settings and the remaining time on every return to the screen, which
        // also restarts the countdown that onPause cancelled.
        if (voucher != null) {
            refreshPresenterState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer so it does not tick or fire onCounterExpired while the fragment is
        // paused.
        counterPresenter.cancelCountdown();
    }

    protected void createTncDialog(Bundle savedInstanceState) {
        tncDialog = DialogBuilder.create(activity);
        // The dialog shows the voucher's terms as web content; its positive button runs
        // onTncDialogDismissed, which re-enables the terms button.
        tncDialog.setBundle(savedInstanceState)
                .setTitle(getString(R.string.tnc))
                .setWebMessage(voucher.getTnc())
                .setPositiveListener(this::onTncDialogDismissed)
                .setFooter(getString(R.string.tutup))
                .setDialogTag("TAG_TNC_DIALOG")
                .setWebViewClient(new TncWebViewClient())
                .prepare();
    }

    private void onTncDialogDismissed(View v) {
        tncDialog.dismiss();
        mBtnTnc.setEnabled(true);
    }

    /**
     * Share message, then the app share text, hashtags and URL, joined by single spaces.
     */
    public StringBuilder buildShareText() {
        // Needs voucher.getSns() to be non-null; the only caller here is the share button, which
        // this fragment makes visible only when it is.
        StringBuilder result = new StringBuilder();
        result.append(voucher.getSns().getShareText())
                .append(' ')
                .append(AppPreferences.getInstance(activity).getAppShare().getShareText())
                .append(' ')
                .append(AppPreferences.getInstance(activity).getAppShare().getShareHashTags())
                .append(' ')
                .append(AppPreferences.getInstance(activity).getAppShare().getShareUrl());
        return result;
    }

    private void showTncDialog() {
        tncDialog.show();
    }

    @OnClick(R.id.button_1)
    protected void onClaimButtonClicked() {
        // Claims are only attempted while the countdown is the active presenter, so taps during
        // any warning do nothing.
        if (getActivePresenter() == counterPresenter) {
            attemptClaim();
        }
    }

    @OnClick(R.id.button_2)
    void onTncButtonClicked() {
        // Disabling the button blocks a second dialog from repeated taps until the dialog's
        // positive button re-enables it.
        mBtnTnc.setEnabled(false);
        showTncDialog();
    }

    /**
     * Subclasses register extra presenters here; they join switching and getActivePresenter after
     * counter and warning.
     */
    protected void addPresenter(PresenterModel presenter) {
        presenters.add(presenter);
    }

    private void populateViews() {
        mContentArea.setVisibility(View.VISIBLE);
        // When no banner matches, getBannerUrl returns null and the loader receives null; the fail
        // drawable is both the placeholder and the error image.
        ImageLoader.with(activity)
                .load(getBannerUrl(mImg))
                .placeholder(R.drawable.fail)
                .error(R.drawable.fail)
                .fit()
                .into(mImg);
        mTitle.setText(voucher.getName());

        long maxClaim = voucher.getMaxClaimTimestamp();
        // The max claim timestamp is shown as the deadline, prefixed by the menakluk string and a
        // space.
        String validThru = getString(R.string.menakluk) + " " + dateFormat.format(new Date(maxClaim));
        mDateExpired.setText(validThru);
        refreshPresenterState();
    }

    private void refreshPresenterState() {
        // State is only re-evaluated while counter or warning owns the slot, so a presenter added
        // by a subclass is left alone.
        PresenterModel activePresenter = getActivePresenter();

        if (activePresenter == warningPresenter || activePresenter == counterPresenter) {
            boolean isAutoTime = DeviceInfo2.isAutoTimeEnabled(activity);
            boolean hasSim = DeviceInfo2.hasSimCard(activity);
            boolean simAbsent = DeviceInfo2.isPhoneTypeNone(activity);

            // Warnings are tried in priority order: 4 when automatic time is off and there is no
            // SIM, 3 for no SIM alone, 2 for automatic time alone. A device whose phone type is
            // none counts as passing the SIM check. These are the same conditions under which
            // attemptClaim refuses to claim.
            if (!isAutoTime && !hasSim && !simAbsent) {
                warningPresenter.showWarning(4);
                activatePresenter(warningPresenter);
            } else if (!hasSim && !simAbsent) {
                warningPresenter.showWarning(3);
                activatePresenter(warningPresenter);
            } else if (!isAutoTime) {
                warningPresenter.showWarning(2);
                activatePresenter(warningPresenter);
            } else {
                // Example: a deadline 90061000 ms ahead starts a countdown of one day and "01 : 01
                // : 01"; zero or negative remaining time shows the expired warning instead.
                long timeleft = voucher.getMaxClaimTimestamp() - TimeUtils.currentTimeMillis();
                if (timeleft > 0) {
                    counterPresenter.startCountdown(timeleft);
                    // The warning shares the slot and is hidden. Not forced, so other presenters
                    // keep their current visibility.
                    warningPresenter.setVisible(false);
                    switchPresenter(counterPresenter, false);
                } else {
                    warningPresenter.showWarning(1);
                    activatePresenter(warningPresenter);
                }
            }
        }
    }

    private void attemptClaim() {
        // Claim is allowed only with automatic time on and either a SIM or a phone type of none;
        // otherwise a long toast shows the device warning title.
        boolean allowedToClaim = DeviceInfo2.isAutoTimeEnabled(activity)
                && (DeviceInfo2.hasSimCard(activity) || DeviceInfo2.isPhoneTypeNone(activity));
        if (allowedToClaim) {
            onClaimConfirmed();
        } else {
            ToastHelper.show(activity, getString(R.string.device_warning_title), Toast.LENGTH_LONG);
        }
    }

    /**
     * Empty here; subclasses override it to perform the claim once the device checks pass.
     */
    protected void onClaimConfirmed() {
    }

    protected String getBannerUrl(ImageView imageView) {
        // Measures the image at exactly the screen width with an unconstrained height, so the
        // measured width can pick the banner size before layout has run.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(imageView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Banner banner = bannerCache.findByName(voucher.getOfferId(), imageView.getMeasuredWidth());
        // A missing banner or an empty URL both give null.
        return (banner != null && !TextUtils.isEmpty(banner.getUrl())) ? banner.getUrl() : null;
    }

    @Override
    public boolean onBackPressed() {
        // Cancels the countdown so its finish callback cannot run against a screen that is being
        // left.
        counterPresenter.cancelCountdown();
        return false;
    }

    // With force set, every other presenter is hidden first.
    protected void switchPresenter(PresenterModel targetPresenter, boolean force) {
        // Example with force false and target counter: only counter is set visible and warning
        // keeps whatever visibility it had; with force true, every presenter is hidden and then
        // only the target is shown.
        for (PresenterModel presenter : presenters) {
            if (force) {
                presenter.setVisible(false);
            }
            if (targetPresenter == presenter) {
                presenter.setVisible(true);
            }
        }
    }

    /**
     * Forced switch, so exactly one presenter ends up visible.
     */
    protected void activatePresenter(PresenterModel targetPresenter) {
        switchPresenter(targetPresenter, true);
    }

    protected PresenterModel getActivePresenter() {
        // Returns the first visible presenter in list order, or null when all are hidden.
        for (PresenterModel presenter : presenters) {
            if (presenter.isVisible()) {
                return presenter;
            }
        }
        return null;
    }

    protected String findBannerUrl(ImageView imageView) {
        // Same lookup as getBannerUrl, but a null image view yields null instead of failing; the
        // share dialog uses this one.
        if (null != imageView) {
            imageView.measure(View.MeasureSpec.makeMeasureSpec(imageView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Banner banner = bannerCache.findByName(voucher.getOfferId(), imageView.getMeasuredWidth());
            return (banner != null && !TextUtils.isEmpty(banner.getUrl())) ? banner.getUrl() : null;
        }
        return null;
    }

    /**
     * Counter presenter: holds at most one Android CountDownTimer that ticks every second and
     * calls the finish listener when it ends.
     */
    static class CounterVoucherTimerPresenterModel extends PresenterModel {
        @InjectView(R.id.time_counter_text)
        TextView mTimeCounterText;
        @InjectView(R.id.day_counter_text)
        TextView mDayCounterText;

        private CounterVoucherTimerPresenterModel.CountdownTimer timer;
        private CounterVoucherTimerPresenterModel.OnCounterFinishedListener finishListener;

        private CounterVoucherTimerPresenterModel(View itemView) {
            super(itemView);
        }

        public void startCountdown(long millis) {
            // Cancelling first keeps a single timer running, since refreshPresenterState can start
            // the countdown from both populateViews and onResume.
            cancelCountdown();
            timer = new CounterVoucherTimerPresenterModel.CountdownTimer(millis, 1000);
            timer.start();
        }

        public void cancelCountdown() {
            // Nulling the field lets repeated cancels, from onPause followed by back, pass safely.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        public void setFinishListener(CounterVoucherTimerPresenterModel.OnCounterFinishedListener listener) {
            finishListener = listener;
        }

        private void setTimeText(String text) {
            mTimeCounterText.setText(text);
        }

        private void setDayText(int days) {
            // The day count is hidden when zero but its text is still updated, so it reads
            // correctly once it becomes visible again.
            if (days == 0) {
                mDayCounterText.setVisibility(View.GONE);
            } else {
                mDayCounterText.setVisibility(View.VISIBLE);
            }
            mDayCounterText.setText(String.format(GlobalApplication.getInstance().getString(R.string.days_text_counter)
                    , days));
        }

        class CountdownTimer extends CountDownTimer {
            public CountdownTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Each unit is reduced modulo the next larger one. Example: 90061000 ms gives days
                // 1, hour 25 % 24 = 1, minute 1501 % 60 = 1 and seconds 90061 % 60 = 1, shown as
                // "01 : 01 : 01".
                int days = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
                int hour = (int) (millisUntilFinished / (1000 * 60 * 60) % 24);
                int minute = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                String text = String.format("%02d : %02d : %02d", hour, minute, seconds);
                setTimeText(text);
                setDayText(days);
            }

            @Override
            public void onFinish() {
                // Without a listener, finishing only stops the ticks; the fragment always sets one
                // in onViewCreated.
                if (finishListener != null) {
                    finishListener.onCounterFinished();
                }
            }
        }

        public interface OnCounterFinishedListener {
            void onCounterFinished();
        }

    }

    /**
     * Web client for the terms dialog, built with the fragment's activity, the "kupon" label and
     * the voucher's offer id, so the voucher must already be loaded.
     */
    class TncWebViewClient extends BaseWebViewClient {

        public TncWebViewClient() {
            super(VoucherDetailFragment.this.activity, "kupon", VoucherDetailFragment.this.voucher.getOfferId());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Colour 0 is fully transparent, so the dialog background shows through the terms
            // page.
            view.setBackgroundColor(0);
        }

        /**
         * Every link is handed outside the web view, and returning true keeps the page from
         * navigating. mailto links go to CardStyler.sendEmail; everything else opens an ACTION_VIEW intent
         * on resolveUrl's result.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);

            if (url.startsWith("mailto:")) {
                CardStyler.sendEmail(VoucherDetailFragment.this.activity, url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveUrl(url)));
                try {
                    VoucherDetailFragment.this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; the page stays as it is.
                }
            }
            return true;
        }
    }

    static class WarningPresenterModel extends PresenterModel {

        @InjectView(R.id.warning_text)
        TextView mWarningTextView;

        private WarningPresenterModel(View itemView) {
            super(itemView);
        }

        /**
         * Codes 1 to 4 map to expired, time setting, no SIM and combined device warnings. Any
         * other code leaves the previous text unchanged.
         */
        public void showWarning(int code) {
            switch (code) {
                case 1:
                    mWarningTextView.setText(R.string.warning_expired);
                    break;
                case 2:
                    mWarningTextView.setText(R.string.device_warning_time);
                    break;
                case 3:
                    mWarningTextView.setText(R.string.device_warning_no_sim);
                    break;
                case 4:
                    mWarningTextView.setText(R.string.device_warning_title);
                    break;
                default:
                    break;
            }
        }
    }

}
