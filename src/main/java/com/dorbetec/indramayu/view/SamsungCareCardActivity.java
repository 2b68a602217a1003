/*
 * Shows the user's care plan card: a card image chosen by whether the policy has started, with
 * title, contract number, product name and validity period drawn over it. onCreate sets the
 * layout, asks the profile service for the policy named in the intent, and on success stores it
 * and runs notifyFragmentsConfigChanged, which fills the texts, queues a one-time rescale after
 * layout and installs the tap-to-close listener. The overlay text sizes all derive from the drawn
 * height of the card image.
 */
package com.dorbetec.indramayu.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.PrivilageData;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.view.widget.GifImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ImageUtil;
import unnamed.Logger2;
import unnamed.ProfileService2;
import unnamed.ResourceDrawables;
import unnamed.ResultCallback;

public class SamsungCareCardActivity extends BaseActivity {
    @InjectView(R.id.samsungCareCardLayout)
    RelativeLayout mSCCardLayout;
    @InjectView(R.id.samsungCareImageLayout)
    LinearLayout mSCImageLayout;
    @InjectView(R.id.SCCardPeriodTextView)
    TextView mSCCardPeriodTextView;
    @InjectView(R.id.SCCardIdTextView)
    TextView mSCIdTextView;
    @InjectView(R.id.SCCardImageView)
    ImageView mSCCardImageView;
    @InjectView(R.id.SCCardTitleTextView)
    TextView mSCCardTitleTextView;
    @InjectView(R.id.SCCardTypeTextView)
    TextView mSCCardTypeTextView;
    @InjectView(R.id.SCIllustrationImage)
    GifImageView mSCIllustrationImage;

    /**
     * Milliseconds that must pass after the close listener is installed before a tap on the card
     * closes the screen.
     */
    private final long clickDebounceMs = 700;

    private ProfileService2 dataManager;
    private Profile profile;
    private PrivilageData privilege;
    /**
     * Set only by the successful lookup callback; notifyFragmentsConfigChanged reads it and is
     * called only from there.
     */
    SamsungCarePlusPolicy policy;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first: the policy lookup below is local and answers at once, filling
        // the card views.
        setContentView(R.layout.activity_sc_card);

        dataManager = new ProfileService2(this);
        profile = dataManager.resetRequestClient();
        privilege = profile.getPrivCard();

        // A missing extra yields null, which is passed to the lookup unchanged.
        final String cardPolicyId = getIntent().getStringExtra("extra_card_policy_id");

        // The card text and scaling are set up only on success. On error nothing is filled in, the
        // error is logged and tapping the card still closes the screen.
        dataManager.getCarePlusPolicy(cardPolicyId, new ResultCallback<SamsungCarePlusPolicy>() {
            @Override
            public void onSuccess(SamsungCarePlusPolicy policy) {
                // Stored before the fill because notifyFragmentsConfigChanged reads this field,
                // not the callback argument.
                SamsungCareCardActivity.this.policy = policy;
                notifyFragmentsConfigChanged();
            }

            @Override
            public void onError(Throwable error) {
                Logger2.debug("sc card policy lookup failed: %s", error);
                final long ts = SystemClock.elapsedRealtime();
                mSCCardImageView.setOnClickListener((v) -> onCardImageClick(ts, v));
            }
        });

        // The card layout is stretched to fill its parent in both directions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSCCardLayout.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void notifyFragmentsConfigChanged() {
        // Texts and the card drawable are set only for an active policy; an inactive one keeps the
        // layout's defaults, yet scaling and the close listener below still run.
        if (policy.isActive()) {
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
            // Start and end times are taken as epoch milliseconds and printed as day, short month
            // and year in the device's default locale.
            Date startDate = new Date(policy.getStartTime());
            Date endDate = new Date(policy.getEndTime());
            long now = new Date().getTime();

            // A start later than now picks the future-card drawable; a start at or before now
            // picks the active one, with no check of the end time.
            if (policy.getStartTime() > now) {
                mSCCardImageView.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.card_sc_future));
            } else {
                mSCCardImageView.setImageDrawable(ResourceDrawables.getDrawable(activity, R.drawable.card_sc_active));
            }

            mSCCardTitleTextView.setText("Samsung Care+");
            mSCCardTitleTextView.setVisibility(View.VISIBLE);
            mSCIdTextView.setVisibility(View.VISIBLE);
            mSCCardPeriodTextView.setVisibility(View.VISIBLE);
            mSCCardTypeTextView.setVisibility(View.VISIBLE);

            mSCIdTextView.setText("No. Kontrak: " + policy.getPolicyId());
            mSCCardTypeTextView.setText(policy.getProductName());
            mSCCardPeriodTextView.setText("Masa Berlaku: " +format.format(startDate) + " s/d " + format.format(endDate)) ;
        }

        scaleViewsOnLayout();

        // The timestamp is taken once, so the 700 ms window counts from when this fill ran.
        final long ts = SystemClock.elapsedRealtime();
        mSCCardImageView.setOnClickListener((v) -> onCardImageClick(ts, v));
    }

    /**
     * Finishes only when more than clickDebounceMs has passed since ts; a tap 500 ms after setup
     * is ignored, while one 900 ms after closes the screen.
     */
    private void onCardImageClick(final long ts, View view) {
        /* check for debounce interval */
        long now = SystemClock.elapsedRealtime() - ts;
        if (now > clickDebounceMs) {
            finish();
            return;
        }
    }

    /**
     * Skips scaling when the card image view is not bound. Otherwise waits for the next global
     * layout, removes the listener so the resize runs once (the API 16 method where available, the
     * older name before that) and then sizes the overlay.
     */
    private void scaleViewsOnLayout() {
        if (mSCCardImageView == null) {
            return;
        }
        mSCCardImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    mSCCardImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mSCCardImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
                scaleViews();
            }

            private void scaleViews() {
                // Entries 2 and 3 of the returned array are used as the drawn width and height.
                int[] bounds = ImageUtil.getImageBounds(mSCCardImageView);
                int width = bounds[2];
                int height = bounds[3];

                // Sizes are fractions of the image height; 500 px gives a 45 px title, 25 px type,
                // 30 px id, 22.5 px period and a 200 px cap on the illustration.
                float textSize = height * 0.06f;

                Logger2.debug("TEST --- sc card width: %s, height: %s, textSize: %s", width, height, textSize);

                // Sized to the image and centered (-1 being RelativeLayout.TRUE) so the overlay
                // sits exactly over the drawn card.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                mSCImageLayout.setLayoutParams(params);
                mSCIllustrationImage.setMaxHeight((int) (height * 0.40f));

                mSCCardTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.09f);
                mSCCardTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.05f);
                mSCIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mSCCardPeriodTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.045f);
            }
        });
    }
}
