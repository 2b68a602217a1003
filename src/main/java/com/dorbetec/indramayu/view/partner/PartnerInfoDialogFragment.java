/*
 * Shows a partner's details in a dialog: a banner image chosen for the screen width, and an HTML
 * description rendered in a WebView. newInstance stores the Partner in the arguments. onCreate
 * reads it back and builds the banner repository, and onViewCreated uses both to fill the views.
 * onResume sizes the dialog window and stores dialogWidth, which the WebView client reads when the
 * page finishes to size the text area. Links in the description open in other apps, and the next
 * button hands the partner on to a confirmation dialog.
 */
package com.dorbetec.indramayu.view.partner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Partner;

import unnamed.AnalyticsTracker;
import unnamed.BannerRepository;
import unnamed.BaseDialogFragment;
import unnamed.CardStyler;
import unnamed.DisplayUtils;
import unnamed.ImageLoader;

public class PartnerInfoDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.partner_image)
    ImageView mPartnerImage;

    @InjectView(R.id.partner_text)
    WebView mPartnerText;

    @InjectView(R.id.top_margin)
    View mDialogTopMargin;

    @InjectView(R.id.dialog_close)
    ImageView mCloseButton;

    private Partner partner;
    private BannerRepository bannerRepository;
    private int dialogWidth;

    /**
     * The partner travels in the arguments bundle under "partner", so onCreate can read it back
     * through requireArguments, also after the fragment is recreated.
     */
    public static PartnerInfoDialogFragment newInstance(Partner partner) {
        final Bundle args = new Bundle();
        args.putParcelable("partner", partner);

        PartnerInfoDialogFragment fragment = new PartnerInfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerRepository = new BannerRepository(context);
        partner = requireArguments().getParcelable("partner");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_partner_info, container);
        configureWindow();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final int screenWidth = DisplayUtils.getScreenWidth(context);

        // findByStart picks the banner for this partner and screen width. Its URL feeds the image
        // loader, and the placeholder shows until the image arrives.
        final Banner banner =
                bannerRepository.findByStart(partner.getPartnerId(), screenWidth);
        ImageLoader.with(mPartnerImage.getContext())
                .load(banner.getUrl())
                .placeholder(R.drawable.placeholder_400x260dp_russet)
                .fit().centerCrop().into(mPartnerImage);

        // The client is installed before loading, so link clicks and the resize on page finish
        // both go through it.
        mPartnerText.setWebViewClient(createWebViewClient());
        mPartnerText.getSettings().setJavaScriptEnabled(true);
        mPartnerText.setBackgroundColor(Color.TRANSPARENT);
        mPartnerText.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        // A null base URL and null history URL load the description HTML straight from the string.
        mPartnerText.loadDataWithBaseURL(null, partner.getInfoPageDescription(), "text/html", "UTF-8", null);
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The background is reset to transparent on each page start so the dialog's own
                // background shows behind the text.
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // set the height and width after finished loading
                if (DisplayUtils.isTablet((Activity) context)) {
                    // dialogWidth is set in onResume. On tablets the text area gets 80% of it as
                    // width and half of it as height, e.g. 1000 px gives 800 by 500.
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            dialogWidth * 80 / 100,
                            dialogWidth / 2);
                    layoutParams.gravity = Gravity.CENTER;
                    mPartnerText.setLayoutParams(layoutParams);
                } else {
                    // On other devices the height is a fixed 260 dp converted to pixels, e.g. 780
                    // px at density 3.0, with the same 80% width.
                    int h = (int) (260 * getResources().getDisplayMetrics().density);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            dialogWidth * 80 / 100,
                            h);
                    layoutParams.gravity = Gravity.CENTER;
                    mPartnerText.setLayoutParams(layoutParams);
                }

                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);

                // mailto links go to the email helper. Any other URL is offered to whatever
                // installed app handles ACTION_VIEW.
                if (url.startsWith("mailto:")) {
                    CardStyler.sendEmail(context, url);
                } else {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link; it is not opened.
                    }
                }
                // Returning true keeps every link out of this WebView, so the description page
                // itself never navigates away.
                return true;
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        final int screenWidth = DisplayUtils.getScreenWidth(context);
        final float density = getResources().getDisplayMetrics().density;
        // Tablets get 70% of the screen width and other devices 90%, e.g. 1080 px gives 972. The
        // height wraps the content, and the stored width is reused by the WebView client.
        if (DisplayUtils.isTablet((Activity) context)) {
            dialogWidth = screenWidth * 70 / 100;

            getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            dialogWidth = screenWidth * 90 / 100;

            getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick(R.id.button_next)
    void onNextButtonClick() {
        // Tracks the confirm click, shows the confirmation dialog through the host activity's
        // fragment manager, then dismisses this one. The cast requires the context to be an
        // AppCompatActivity.
        AnalyticsTracker.trackPartnerBind(context, "partner_desc_ok",
                partner.getName(), null);
        PartnerConfirmationDialogFragment.newInstance(partner)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "PARTNER_CONFIRMATION_DIALOG_TAG");
        dismiss();
    }

    @OnClick(R.id.dialog_close)
    void onCloseButtonClick() {
        dismiss();
    }

}
