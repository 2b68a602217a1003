package com.dorbetec.indramayu.view.voucher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Outlet;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.AnalyticsTracker;
import unnamed.ResultCallback;
import unnamed.TimeUtils;
import unnamed.ToastHelper;

/**
 * Merchant (outlet) rating, shown by RatingActivity for vouchers that ask for one: one to five
 * stars for the outlet where the voucher was used. The rating is queued with the outlet and its
 * secret code (VoucherSyncManager.queueClaim) and sent by the rating sync; the result scene then
 * closes the screen with result 3002, as NpsRatingFragment does.
 */
public class MerchantRatingFragment extends RatingFragment {

    private TextView mQuestionText;
    private TextView mOutletText;
    private RatingBar mRatingBar;
    private AppCompatButton mSubmitButton;
    private ImageButton mCloseButton;

    /**
     * The outlet code the user entered when claiming ("extra_outlet_id"), else the one stored on
     * the claimed voucher.
     */
    private String secretCode;
    /**
     * Resolved from the voucher's outlet file; null until found.
     */
    private Outlet outlet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = "merchant_rating_screen";
        pageTitle = voucher.getOfferId();

        Bundle args = getArguments();
        secretCode = args != null ? args.getString("extra_outlet_id") : null;
        if (TextUtils.isEmpty(secretCode)) {
            secretCode = voucher.getClaimSecretCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_rating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mQuestionText = view.findViewById(R.id.merchant_rating_question);
        mOutletText = view.findViewById(R.id.merchant_rating_outlet);
        mRatingBar = view.findViewById(R.id.merchant_rating_bar);
        mSubmitButton = view.findViewById(R.id.buttonSubmit);
        mCloseButton = view.findViewById(R.id.close);

        if (!TextUtils.isEmpty(voucher.getMerchantRatingQuestion())) {
            mQuestionText.setText(voucher.getMerchantRatingQuestion());
        }

        mSubmitButton.setOnClickListener(this::onSubmitClicked);
        mCloseButton.setOnClickListener(v -> dismissAlert());

        loadOutlet();
    }

    private void loadOutlet() {
        dialogFactory.loadOutlet(voucher.getOutletFileUrl(), secretCode, new ResultCallback<Outlet>() {
            @Override
            public void onSuccess(Outlet result) {
                if (!isAdded() || result == null) {
                    return;
                }
                outlet = result;
                mOutletText.setText(String.format(getString(R.string.outlet_is), result.getOutletAddress()));
            }

            @Override
            public void onError(Throwable error) {
                // Without the outlet file entry the rating is still queued with the secret code.
            }
        });
    }

    private void onSubmitClicked(View view) {
        final int rating = (int) mRatingBar.getRating();
        if (rating < 1) {
            ToastHelper.show(activity, getString(R.string.message_select_rating), Toast.LENGTH_SHORT);
            return;
        }
        mSubmitButton.setEnabled(false);

        String outletId = outlet != null ? outlet.getOutletId() : null;
        AnalyticsTracker.trackOfferRating(
                activity,
                "merchant_send_button",
                voucher.getOfferId(),
                outletId,
                mQuestionText.getText().toString(),
                null,
                rating);
        voucher.setMerchantRatingDeadline(TimeUtils.currentTimeMillis());

        dialogFactory.queueClaim(
                voucher.getOfferId(),
                voucher.getRedeemCode(),
                rating,
                outletId,
                secretCode,
                new ResultCallback<Voucher>() {
                    @Override
                    public void onSuccess(Voucher item) {
                        if (!isAdded()) {
                            return;
                        }
                        getView().findViewById(R.id.mainLayout).setVisibility(View.GONE);
                        showResult(null);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!isAdded()) {
                            return;
                        }
                        mSubmitButton.setEnabled(true);
                        BaseActivity.showError(activity, error);
                    }
                });
    }

    /**
     * Close and back: like NpsRatingFragment, the rating screen ends with result 3002, which
     * VoucherDetailActivity (request 3001) answers by finishing; ignored once the result scene
     * shows, where the delayed close in RatingFragment finishes the activity.
     */
    @Override
    public boolean dismissAlert() {
        if (resultShown) {
            return true;
        }
        activity.setResult(3002);
        activity.finish();
        return true;
    }
}
