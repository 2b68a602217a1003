/*
 * Shows a full-screen card for the user's screen protection: the card number from the profile, the
 * validity period from stored start and end times, and a card image whose measured size sets the
 * overlay and text sizes. Resizing waits for the first global layout, because the image's drawn
 * bounds are known only after measurement. Tapping the card closes the screen once a short guard
 * period after creation has passed, and the copy area puts the card number on the clipboard.
 */
package com.dorbetec.indramayu.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.widget.GifImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPreferences;
import unnamed.CarePlusInfo;
import unnamed.ClipboardUtils;
import unnamed.ImageUtil;
import unnamed.Logger2;
import unnamed.ProfileService2;
import unnamed.ToastHelper;

public class ScreenProtectionCardActivity extends BaseActivity {

    /**
     * ScreenProtectionCardActivity$$ViewInjector fills these fields from the ids named here;
     * before that they are null.
     */
    @InjectView(R.id.privilege_layout)
    RelativeLayout mProtectionCardLayout;

    @InjectView(R.id.privilege_image_layout)
    LinearLayout mProtectionImageLayout;

    @InjectView(R.id.privilege_name)
    TextView mProtectionCardNameTextView;

    @InjectView(R.id.privilege_id)
    TextView mProtectionCardIdTextView;

    @InjectView(R.id.privilege_image)
    ImageView mProtectionCardImageView;

    @InjectView(R.id.privilege_illustration)
    GifImageView mScreenProtectionIllustration;

    @InjectView(R.id.privilege_duration)
    TextView mScreenProtectionDuration;

    protected ProfileService2 protectionCardLoader;
    protected Profile profile;
    /**
     * Taps within this many milliseconds of onCreate are ignored.
     */
    private final long tapGuardMillis = 700;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any of the bound views are used below.
        setContentView(R.layout.activity_fullscreen_modal);

        // Formats as two-digit day, abbreviated month name and four-digit year in the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        CarePlusInfo protection = AppPreferences.getInstance(activity).getScreenProtection();
        // Start and end times are read as epoch milliseconds.
        Date startDate = new Date(protection.getStartTime());
        Date endDate = new Date(protection.getEndTime());

        protectionCardLoader = new ProfileService2(activity);
        // The profile returned here supplies the card number shown on the card.
        profile = protectionCardLoader.resetRequestClient();

        mProtectionCardIdTextView.setText(profile.getPrivCard().getFormattedNumber());
        String text = "Masa Berlaku " + format.format(startDate) + " s/d " + format.format(endDate);
        mScreenProtectionDuration.setText(text);

        mProtectionCardImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Removed at its first call so the resize runs once; later layouts,
                            // including those the resize causes, do not repeat it. The older
                            // removal method covers systems before API 16.
                            mProtectionCardImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mProtectionCardImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        resizeViews();
                    }

                    private void resizeViews() {
                        // Indices 2 and 3 hold the width and height of the image's drawn area; the
                        // overlay layout takes that size so its text lines up with the card art.
                        int[] boundSize = ImageUtil.getImageBounds(mProtectionCardImageView);
                        int finalWidth = boundSize[2];
                        int finalHeight = boundSize[3];
                        // Text scales with card height: at 400 px high, name and number get 28 px,
                        // the duration 18 px, and the illustration is capped at 160 px.
                        float textSize = (float) finalHeight * 0.070f;

                        Logger2.log("TEST --- screen protection width: %s, height: %s, textSize: %s", finalWidth, finalHeight, textSize);

                        RelativeLayout.LayoutParams boundSizeLayoutParams =
                                new RelativeLayout.LayoutParams(
                                        finalWidth,
                                        finalHeight);

                        // -1 is RelativeLayout.TRUE, so the overlay is centred in its parent.
                        boundSizeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        mProtectionImageLayout.setLayoutParams(boundSizeLayoutParams);
                        mScreenProtectionIllustration.setMaxHeight((int) ((float) finalHeight * 0.4f));
                        mProtectionCardNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        mProtectionCardIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        mScreenProtectionDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) finalHeight * 0.045f);
                    }
                });

        // Captured once here, so the guard counts from creation, not from the previous tap: a tap
        // 500 ms in is ignored, one at 800 ms closes the screen.
        final long onTapTime = SystemClock.elapsedRealtime();
        mProtectionCardImageView.setOnClickListener(card -> onCardTapped(onTapTime, card));
    }

    private void onCardTapped(long onTapTime, View card) {
        long now = SystemClock.elapsedRealtime();
        // Ignore taps that come too soon after the screen was created
        if (now - onTapTime > tapGuardMillis) {
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.privilege_id_copy_layout)
    void onPrivilegeCopyClick() {
        boolean isSuccess = ClipboardUtils.copyToClipboard(activity, "privilegeId", mProtectionCardIdTextView.getText());
        if (isSuccess) {
            ToastHelper.show(activity, R.string.text_copy_id_success, Toast.LENGTH_SHORT);
        }
    }
}
