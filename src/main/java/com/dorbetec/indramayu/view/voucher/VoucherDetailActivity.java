/*
 * Shows one voucher by choosing an offline, online or claim detail fragment from the voucher's
 * claim type and hosting it in a container. Two dialogs are built up front because later steps
 * show them: one for a missing voucher and one asking for a store rating. For a voucher that
 * ProfileService2 accepts, it requests the Play in-app review flow and falls back to the rating
 * dialog if that request fails. Back, up and activity results go to the fragment first. Request
 * 3001 returning 3002 closes this activity.
 */
package com.dorbetec.indramayu.view.voucher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.AnalyticsTracker;
import unnamed.DialogBuilder;
import unnamed.Logger2;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.ProfileService2;
import com.google.android.gms.tasks.Task;
import unnamed.VoucherClaimFragment;
import unnamed.VoucherSyncManager;

/**
 * The wrapper of three classes :
 * {@link VoucherDetailOfflineFragment}
 * {@link VoucherDetailOnlineFragment}
 * {@link VoucherClaimFragment}
 *
 * All the three classes will be chosen if they are suitable.
 */
public class VoucherDetailActivity extends BaseActivity {
    /**
     * Stays null when no voucher was passed, and every caller checks for that.
     */
    private VoucherDetailFragment detailFragment;

    private VoucherSyncManager dialogFactory;

    private ProfileService2 reviewHelper;

    private Voucher voucher;
    private DialogBuilder notExistDialog;
    private DialogBuilder ratingDialog;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail);
        dialogFactory = new VoucherSyncManager(activity);
        reviewHelper = new ProfileService2(activity);

        voucher = getIntent().getParcelableExtra("bundle_voucher");
        if (voucher != null) {
            Log.d("TEST", "offerid: " + voucher.getOfferId());
        }

        // Both dialogs must exist before loadVoucher, which shows notExistDialog for a null
        // voucher and can reach ratingDialog through the review request.
        showAutoTimeDialog(savedInstanceState);
        setupRatingDialog(savedInstanceState);

        loadVoucher(voucher);

        // Handle back press
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The fragment's onBackPressed returns true when it has handled back itself.
                if (detailFragment != null && detailFragment.onBackPressed()) {
                    return;
                }
                // Disabling this callback before onBackPressed lets the dispatcher run the next
                // handler or the default back action instead of calling here again.
                this.setEnabled(false);
                onBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    private void loadVoucher(Voucher voucher) {
        if (voucher == null) {
            notExistDialog.show();
            return;
        }

        // The review request is asynchronous, so it does not hold up adding the fragment.
        maybeRequestReview(this.voucher.getOfferId(), this.voucher.getRedeemCode());

        // The claim type is compared ignoring case, so "OFFLINE" also selects the offline
        // fragment; any other value, including null, gets the claim fragment.
        if ("offline".equalsIgnoreCase(voucher.getClaimType())) {
            detailFragment = new VoucherDetailOfflineFragment();
        } else if ("online".equalsIgnoreCase(voucher.getClaimType())) {
            detailFragment = new VoucherDetailOnlineFragment();
        } else {
            detailFragment = new VoucherClaimFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_voucher", voucher);
        detailFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, detailFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3002 is the result code the rating screens set when they close, so a finished rating
        // also closes the voucher detail; any other result goes to the fragment.
        if (requestCode == 3001 && resultCode == 3002) {
            activity.finish();
        } else if (detailFragment != null) {
            // relay result to the fragment
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && detailFragment != null) {
            // Returning false when the fragment handled up skips the superclass handling of the
            // home item.
            if (detailFragment.onBackPressed()) {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request rating if success
     * @param voucherId Voucher id
     * @param redeemCode Redeem code
     */
    private void maybeRequestReview(String voucherId, String redeemCode) {
        // Asks for a review only when hasValidVoucher accepts this offer id and redeem code.
        if (reviewHelper.hasValidVoucher(voucherId, redeemCode)) {
            // let OS to decide whether rating is showed or not.
            ReviewManager manager = ReviewManagerFactory.create(getApplicationContext());
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> launchReview(manager, task));
        }
    }

    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
        // If the request fails, the custom rating dialog stands in for the in-app flow.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // The flow's completion does not tell whether a review was left, so it is only
                    // logged.
                    Logger2.log("Complete in app rating");
                }
            });
        } else {
            ratingDialog.show();
        }
    }

    private void showAutoTimeDialog(Bundle savedInstanceState) {
        notExistDialog = DialogBuilder.create(activity);
        notExistDialog
                .setBundle(savedInstanceState)
                .setTitle(getString(R.string.error_oops))
                .setMessage(getString(R.string.error_voucher_not_exist))
                .setFooter(getString(R.string.confirm_oke))
                .setPositiveListener(this::onNotExistConfirmed)
                .setDialogTag("TAG_VOUCHER_NOT_EXIST")
                .prepare();
    }

    private void onNotExistConfirmed(View v) {
        // Dismisses the message and runs back handling; with no fragment loaded, that reaches the
        // default back action and leaves the screen.
        notExistDialog.dismiss();
        onBackPressed();
    }

    private void setupRatingDialog(Bundle savedInstanceState) {
        ratingDialog = DialogBuilder.create(activity);
        ratingDialog
                .setBundle(savedInstanceState)
                .setTitle(getString(R.string.dialog_title_rating))
                .setMessage(getString(R.string.dialog_text_rating))
                .setFooter(getString(R.string.dialog_positive_label_rating))
                .setHint(getString(R.string.dialog_negative_label_rating))
                .setPositiveListener(this::onAutoTimeConfirm)
                .setNegativeListener(this::onAutoTimeCancel)
                .setDialogTag("TAG_DIALOG_POP_UP_RATING").prepare();
    }

    // Click positive button on rating dialog
    private void onAutoTimeConfirm(View v) {
        AnalyticsTracker.logEvent(activity, "BUTTON_POPUP_RATING_YES");
        // Marks onboarding done through ProfileService2 before opening the store page for this
        // app's own package name.
        reviewHelper.markOnboardingDone();
        final String appPackageName = activity.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        activity.startActivity(i);
        ratingDialog.dismiss();
    }

    // Click negative button on rating dialog
    private void onAutoTimeCancel(View v) {
        // Declining only logs the choice and closes the dialog; unlike the positive button, it
        // updates nothing in ProfileService2.
        AnalyticsTracker.logEvent(activity, "BUTTON_POPUP_RATING_NO");
        ratingDialog.dismiss();
    }
}
