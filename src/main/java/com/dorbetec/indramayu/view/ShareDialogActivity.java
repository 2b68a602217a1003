/*
 * Takes the share text, image URL and analytics ids from the extras and shows the network picker;
 * onShare then builds the matching SocialMediaAuth handler and records the channel. The image is
 * saved in the external cache under the source name. If the download fails, the share still goes
 * ahead without a file. Success, error and dismissal all close the activity, so each instance
 * serves one share at a time.
 */
package com.dorbetec.indramayu.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.dorbetec.indramayu.R;

import java.io.File;

import unnamed.AnalyticsTracker;
import unnamed.DialogBuilder;
import unnamed.FileUtils;
import unnamed.ResultCallback;
import unnamed.SocialMediaAuth;
import unnamed.ToastHelper;

/**
 * This activity shows the social media share popup dialog and shares to the selected platform,
 * showing a loading dialog while the share image is downloaded.
 */
public class ShareDialogActivity extends BaseActivity implements SocmedSharePopupDialog.ShareListener {
    /**
     * Created per share in onShare; it stays null until a network is picked, which is why
     * onActivityResult checks it.
     */
    private SocialMediaAuth shareHandler;
    private String shareText;
    private String imageUrl;
    private String offerId;
    private String sourceName;
    private String adsId;
    private String sourcePage;
    /**
     * Analytics channel: "fb", "twitter", or "android" for any other network.
     */
    private String shareChannel;
    private final String shareTag = "SHARE_TAG";
    /**
     * Obtained when the activity instance is constructed; the popup is shown through it under
     * shareTag.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private DialogBuilder loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // Get data from intent
        shareText = getIntent().getStringExtra("EXTRA_SHARE_TEXT");
        imageUrl = getIntent().getStringExtra("EXTRA_IMAGE_URL");
        offerId = getIntent().getStringExtra("EXTRA_OFFER_ID");
        sourceName = getIntent().getStringExtra("EXTRA_SOURCE_NAME");
        adsId = getIntent().getStringExtra("EXTRA_ADS_ID");
        sourcePage = getIntent().getStringExtra("EXTRA_SOURCE_PAGE");

        loadingDialog = DialogBuilder.create(activity)
                .showLoading(true)
                .prepare();

        showSharePopup();
    }

    /**
     * A repeated launch that reaches this instance replaces the stored extras and shows the popup
     * again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        shareText = intent.getStringExtra("EXTRA_SHARE_TEXT");
        imageUrl = intent.getStringExtra("EXTRA_IMAGE_URL");
        offerId = intent.getStringExtra("EXTRA_OFFER_ID");
        sourceName = intent.getStringExtra("EXTRA_SOURCE_NAME");
        adsId = intent.getStringExtra("EXTRA_ADS_ID");
        sourcePage = intent.getStringExtra("EXTRA_SOURCE_PAGE");
        showSharePopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from networks that go through another activity are forwarded to the current
        // handler.
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShare(final SocialMediaAuth.SocialMediaType socialMedia) {
        shareHandler = SocialMediaAuth.create(socialMedia, activity);

        if (socialMedia.equals(SocialMediaAuth.SocialMediaType.FACEBOOK)) {
            shareChannel = "fb";
        } else if (socialMedia.equals(SocialMediaAuth.SocialMediaType.TWITTER)) {
            shareChannel = "twitter";
        } else {
            shareChannel = "android";
        }

        AnalyticsTracker.trackSocialShare(activity, "share_socialmedia", offerId, shareChannel, sourcePage, adsId);

        final SocialMediaAuth.AuthCallback authCallback = new SocialMediaAuth.AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                // Callbacks that arrive once the activity is finishing are ignored, so no toast
                // and no second finish follow.
                if (isFinishing()) {
                    return;
                }

                showResult(R.string.toast_share_socmed_success);
                activity.finish();
            }

            @Override
            public void onError(Throwable t) {
                if (isFinishing()) {
                    return;
                }

                showResult(R.string.toast_share_socmed_error);
                activity.finish();
            }

            private void showResult(int resId) {
                // Shares through the generic OTHER type produce no toast.
                if (socialMedia.equals(SocialMediaAuth.SocialMediaType.OTHER)) {
                    return;
                }

                // Posted to the UI thread, where Toast must run, whatever thread the callback
                // uses; the message's placeholder receives the enum name, such as FACEBOOK.
                runOnUiThread(() -> showToast(resId, socialMedia));
            }

            private void showToast(int resId, SocialMediaAuth.SocialMediaType type) {
                ToastHelper.show(activity, String.format(getString(resId), type.name()), Toast.LENGTH_LONG);
            }
        };


        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            loadingDialog.show();
            // The extension is everything from the URL's last dot: "banner.jpg" gives ".jpg", so a
            // source name of "offer" saves as "offer.jpg".
            String extension = imageUrl.substring(imageUrl.lastIndexOf("."));
            File localFile = new File(activity.getExternalCacheDir(), sourceName + extension);
            FileUtils.downloadBitmap(imageUrl, localFile, new ResultCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    loadingDialog.dismiss();
                    shareHandler.share(result, shareText, authCallback);
                }

                @Override
                public void onError(Throwable t) {
                    loadingDialog.dismiss();
                    // A failed download still shares, with text only.
                    shareHandler.share(null, shareText, authCallback);
                }
            });
        } else {
            shareHandler.share(null, shareText, authCallback);
        }
    }

    @Override
    public void onDismissed() {
        AnalyticsTracker.trackSocialShare(activity, "share_cancel_button",
                offerId, null, sourcePage, adsId);
        if (isFinishing()) {
            return;
        }
        this.finish();
    }

    /**
     * A new dialog is created for each call; it reports back through ShareListener with onShare or
     * onDismissed.
     */
    private void showSharePopup() {
        SocmedSharePopupDialog popupDialog = new SocmedSharePopupDialog();
        popupDialog.setListener(this);
        popupDialog.show(fragmentManager, shareTag);
    }
}
