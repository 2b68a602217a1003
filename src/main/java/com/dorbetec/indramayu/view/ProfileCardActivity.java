/*
 * Shows the user's privilege card: name, formatted number and a CODE_128 barcode drawn over a card
 * image, with the overlay sized to wherever that image ends up on screen. onCreate loads the
 * profile and its privilege card once, sets the layout, fills the texts through
 * notifyFragmentsConfigChanged and then queues scaleViewsOnLayout, which resizes the overlay after
 * the first layout pass. Tapping the card image closes the screen once 700 ms have passed since
 * the fill, and the copy icon puts the shown card number on the clipboard.
 */
package com.dorbetec.indramayu.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.google.zxing.BarcodeFormat;
import com.airbnb.lottie.LottieAnimationView;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.PrivilageData;
import com.dorbetec.indramayu.core.data.Profile;

import unnamed.CardStyler;
import unnamed.ClipboardUtils;
import unnamed.ImageUtil;
import unnamed.Logger2;
import unnamed.ProfileService2;
import unnamed.ToastHelper;

public class ProfileCardActivity extends BaseActivity {
    @InjectView(R.id.privilegeCardBarcodeImageView)
    ImageView mPrivilegeCardBarcodeImageView;
    @InjectView(R.id.privilegeCardIdTextView)
    TextView mPrivilegeCardIdTextView;
    @InjectView(R.id.privilegeCardImageView)
    ImageView mPrivilegeCardImageView;
    @InjectView(R.id.privilegeCardLayout)
    RelativeLayout mPrivilegeCardLayout;
    @InjectView(R.id.privilegeCardNameTextView)
    TextView mPrivilegeCardNameTextView;
    @InjectView(R.id.pageLayout)
    RelativeLayout mPageLayout;
    @InjectView(R.id.privilegeIllustrationImage)
    ImageView mPrivilegeIllustrationImage;
    @InjectView(R.id.privilegeIllustrationImageLottie)
    LottieAnimationView mPrivilegeIllustrationImageLottie;
    @InjectView(R.id.privilegeImageLayout)
    LinearLayout mPrivilegeImageLayout;

    /**
     * Time in milliseconds, counted from when the card click listener is installed, that must pass
     * before a tap on the card closes the screen.
     */
    private final long clickDebounceMs = 700;

    private ProfileService2 dataManager;
    private Profile profile;
    private PrivilageData privilege;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = new ProfileService2(this);
        // The profile and its privilege card are read once here and reused by every later fill;
        // neither is reloaded on resume.
        profile = dataManager.resetRequestClient();
        privilege = profile.getPrivCard();

        analyticEvent = "profile_privilege_card_screen";

        setContentView(R.layout.activity_profile);

        // The static illustration is hidden and the card drawable is set in code, so these two
        // override whatever the layout declares for them.
        mPrivilegeIllustrationImage.setVisibility(View.GONE);
        mPrivilegeCardImageView.setImageDrawable(getDrawable(R.drawable.card_privilege));

        // Filling must follow setContentView because it writes into the bound views; scaling is
        // only queued here and runs after layout.
        notifyFragmentsConfigChanged();
        scaleViewsOnLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases any drawing cache the card image built while the screen was visible.
        mPrivilegeCardImageView.destroyDrawingCache();
    }

    /**
     * Writes the name (passed to CardStyler.truncateText with limit 23), the formatted number, a
     * 350 by 110 barcode of the raw number, then the optional text color. An exception in any of
     * these steps, such as an unparsable color string thrown by Color.parseColor, is printed and
     * skips the remaining fills, but the close listener below is still installed.
     */
    private void notifyFragmentsConfigChanged() {
        try {
            mPrivilegeCardNameTextView.setText(CardStyler.truncateText(profile.getName(), 23));
            mPrivilegeCardIdTextView.setText(privilege.getFormattedNumber());

            Bitmap barcode = ImageUtil.encodeQrBitmap(this, BarcodeFormat.CODE_128, privilege.getNumber(), 350, 110);
            mPrivilegeCardBarcodeImageView.setImageBitmap(barcode);

            // Text color is applied to both texts only when the card supplies a non-empty value;
            // otherwise they keep the layout's color.
            if (!ClipboardUtils.isEmpty(privilege.getTextColor())) {
                mPrivilegeCardNameTextView.setTextColor(Color.parseColor(privilege.getTextColor()));
                mPrivilegeCardIdTextView.setTextColor(Color.parseColor(privilege.getTextColor()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timestamp is captured once here, so the debounce counts from setup time, not from
        // the previous tap.
        final long ts = SystemClock.elapsedRealtime();
        mPrivilegeCardImageView.setOnClickListener((v) -> onCardImageClick(ts, v));
    }
    
    /**
     * Closes the screen only when more than clickDebounceMs has elapsed since ts; with ts at
     * 10,000 ms a tap at 10,500 gives 500 and is ignored, while a tap at 11,000 gives 1,000 and
     * finishes. A gap of exactly 700 is also ignored.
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
     * The card image's drawn bounds are known only after layout, so scaling waits for a global
     * layout callback. The listener removes itself first so the resizing runs once, using the API
     * 16 removal method where available and the older name before that.
     */
    private void scaleViewsOnLayout() {
        mPrivilegeCardImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    mPrivilegeCardImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mPrivilegeCardImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                scaleViews();
            }

            private void scaleViews() {
                // Entries 2 and 3 of the bounds array are read as the drawn width and height.
                int[] bounds = ImageUtil.getImageBounds(mPrivilegeCardImageView);
                int width = bounds[2];
                int height = bounds[3];

                // Every size scales off the image height; a height of 400 px gives 28 px text, a
                // 100 px cap for the animation and a 40 px cap for the barcode.
                float textSize = height * 0.07f;
                Logger2.debug("TEST privilege--- width: %s, height: %s, textSize: %s", width, height, textSize);

                // The overlay layout gets exactly the image's size and is centered (-1 being
                // RelativeLayout.TRUE), so its children line up with the card drawn beneath.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                mPrivilegeIllustrationImageLottie.setMaxHeight((int) (height * 0.25f));
                mPrivilegeCardBarcodeImageView.setMaxHeight((int) (height * 0.10f));

                mPrivilegeImageLayout.setLayoutParams(params);
                // COMPLEX_UNIT_PX makes the size raw pixels, matching the pixel height it was
                // derived from.
                mPrivilegeCardNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mPrivilegeCardIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            }
        });

    }

    /**************************************************************
     * View Listeners
     *************************************************************/
    @OnClick(R.id.privilegeCopyImageView)
    void onPrivilegeCopyClick() {
        // Copies the text shown in the id view, that is the formatted number rather than the raw
        // one used for the barcode, under the label privilegeId; the toast appears only when the
        // copy reports success.
        if (ClipboardUtils.copyToClipboard(activity, "privilegeId", mPrivilegeCardIdTextView.getText())) {
            ToastHelper.show(activity, R.string.copied_toast_message, Toast.LENGTH_SHORT);
        }
    }
}
