/*
 * Binds each Inbox message into a list row. The row shows a date, a short description, a thumbnail
 * and the full message rendered as HTML in a WebView, plus an action button whose meaning depends
 * on the message. Messages with a redeem code or a coupon get a voucher button. Messages linked to
 * a care-plan policy get a policy button. Both buttons are configured from asynchronous loads. The
 * row is tagged with its message, so a reply that arrives after the row has been reused for
 * another message is dropped. Links tapped in the HTML open outside the WebView. A long press
 * reports the row position to a listener.
 */
package unnamed;

import com.dorbetec.indramayu.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InboxAdapter extends BaseListAdapter<Inbox> {

    /**
     * HH is the 24-hour field, so a 14:05 timestamp prints as 14:05.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm", CardStyler.getIndonesianLocale());

    /**
     * Receives the adapter position of a long-pressed row. It is required, since every long press
     * calls it.
     */
    private OnInboxCountListener listener;

    public InboxAdapter(int layoutResId, List<Inbox> data, OnInboxCountListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    protected void bindInbox(ItemViewHolder helper, final Inbox inbox) {

        populateInbox(helper, inbox);

    }

    /**
     * Reads the context field as an Activity in several places, so the adapter must be created
     * with an Activity context.
     */
    private void populateInbox(final ItemViewHolder holder, final Inbox inbox) {

        //untuk tanggal inbox
        final TextView timestamp = (TextView) holder.getView(R.id.inboxNews_timestamp);
        //description dari inbox
        final TextView description = (TextView) holder.getView(R.id.inbox_item_description);
        //untuk image inbox
        final ImageView imageView;
        final WebView html;
        // ANC messages on phones use the centered image and HTML views. Every other case,
        // including ANC on tablets, uses the standard ones.
        if (inbox.isAncCategory() && !DisplayUtils.isTablet((Activity) context)) {
            imageView = holder.getView(R.id.inbox_item_image_centered);
            html = holder.getView(R.id.inbox_item_html_centered);
        } else {
            imageView = holder.getView(R.id.inbox_item_image);
            html = holder.getView(R.id.inbox_item_html);
        }
        //act_btn inbox
        final AppCompatButton actButton = holder.getView(R.id.act_btn_inbox);
        // Tags the button with the message being bound now. Each asynchronous reply below compares
        // this tag with its own message and quits on a mismatch, because the row may have been
        // rebound in the meantime.
        actButton.setTag(R.id.act_btn_inbox, inbox);
        //jika reedem code kosong/show coupon ataw kode coupon nya gk ada
        if (TextUtils.isEmpty(inbox.getRedeemCode()) && !inbox.isShowCoupon()) {
            // Without a redeem code or coupon, the button appears only for messages linked to a
            // policy id. Otherwise it is hidden.
            if (inbox.getScPolicyId() != null) {
                new ProfileService2(context).fetchSamsungCarePolicies(new ResultCallback<List<SamsungCarePlusPolicy>>() {
                    @Override
                    public void onSuccess(List<SamsungCarePlusPolicy> policies) {
                        // Identity comparison: a recycled row now tagged with a different message
                        // ignores this reply and keeps that message's button.
                        if (actButton.getTag(R.id.act_btn_inbox) != inbox) {
                            return;
                        }
                        actButton.setVisibility(View.VISIBLE);
                        actButton.setText(context.getString(R.string.scplus_sample_card_title));
                        actButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Searches the fetched policies for this message's policy id when
                                // the button is tapped, not when the list loads.
                                boolean isFound = false;
                                for (int i = 0; i < policies.size(); i++) {
                                    if (policies.get(i).getPolicyId() != null && policies.get(i).getPolicyId().equals(inbox.getScPolicyId())) {
                                        AnalyticsTracker.trackPolicy(context, "scplus_page_from_inbox", inbox.getScPolicyId(), "success");
                                        // Opens the sample card at a 1-based index. For example, a
                                        // match at list index 2 opens card 3.
                                        Navigator.openDashboardSampleCard((Activity) context, i + 1);
                                        isFound = true;
                                        break;
                                    }
                                }
                                // An unmatched id is tracked as "not_found", and the user sees an
                                // error toast instead of a navigation.
                                if (!isFound) {
                                    AnalyticsTracker.trackPolicy(context, "scplus_page_from_inbox", inbox.getScPolicyId(), "not_found");
                                    ToastHelper.show(context,
                                            context.getString(R.string.scplus_dashboard_err_msg),
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Unlike the voucher path, a failed policy fetch shows an error without
                        // first checking that the row still belongs to this message.
                        BaseActivity.showError((Activity) context, error);
                    }
                });
            } else {
                actButton.setVisibility(View.GONE);
            }
        } else {
            // The button is shown before the voucher loads and is hidden again if the load returns
            // nothing or fails.
            actButton.setVisibility(View.VISIBLE);
            actButton.setText(context.getString(R.string.inbox_detail_view_voucher));
            new VoucherSyncManager(context).loadVoucher(inbox.getOfferId(), inbox.getRedeemCode(), new ResultCallback<Voucher>() {
                @Override
                public void onSuccess(final Voucher voucher) {
                    if (actButton.getTag(R.id.act_btn_inbox) != inbox) {
                        return;
                    }
                    // A null voucher hides the button, so a message whose voucher cannot be
                    // resolved offers no action.
                    if (voucher == null) {
                        actButton.setVisibility(View.GONE);
                    } else {
                        // Uses a debounced listener so a quick double tap does not open the target
                        // screen twice.
                        actButton.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View view) {
                                // Checks are ordered: expired wins first, then claimed-and-used.
                                // Only a voucher that passes both opens a screen.
                                if (voucher.isExpired()) {
                                    ToastHelper.show(
                                            context,
                                            context.getString(R.string.voucher_expired_label),
                                            Toast.LENGTH_LONG
                                    );
                                } else {
                                    if (voucher.isClaimed() && voucher.isUsed()) {
                                        ToastHelper.show(
                                                context,
                                                context.getString(R.string.voucher_use_before_label),
                                                Toast.LENGTH_LONG
                                        );
                                    } else {
                                        // A message with a redeem code opens that single voucher.
                                        // A coupon-only message opens the voucher list for its
                                        // offer.
                                        if (!TextUtils.isEmpty(inbox.getRedeemCode())) {
                                            Navigator.openVoucherDetail((Activity) holder.itemView.getContext(), voucher);
                                        } else {
                                            Navigator.openVoucherList((Activity) holder.itemView.getContext(), inbox.getOfferId());
                                        }
                                    }

                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // The stale-row check also applies to errors, so a late failure cannot hide a
                    // button that now belongs to another message.
                    if (actButton.getTag(R.id.act_btn_inbox) != inbox) {
                        return;
                    }
                    actButton.setVisibility(View.GONE);
                }
            });
        }

        //pengaturan untu view dari tanggal notif inbox
        timestamp.setText(dateFormat.format(new Date(inbox.getMessageTimestamp())));
        // The message timestamp is taken as epoch milliseconds and formatted with the Indonesian
        // locale.
        description.setText(inbox.getShortDescription());

        // Only ANC messages switch between the standard and centered blocks. Other categories keep
        // the layout's own visibility.
        if (inbox.isAncCategory()) {
            if (DisplayUtils.isTablet((Activity) context)) {
                holder.getView(R.id.inbox_content_standard).setVisibility(View.VISIBLE);
                holder.getView(R.id.inbox_content_centered).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.inbox_content_standard).setVisibility(View.GONE);
                holder.getView(R.id.inbox_content_centered).setVisibility(View.VISIBLE);
            }
        }

        if (DisplayUtils.isTablet((Activity) context)) {
            float d = context.getResources().getDisplayMetrics().density;
            // Converts 80 density-independent pixels to pixels. At density 2.0 the thumbnail
            // becomes 160 by 160.
            int size = (int) (80 * d);
            imageView.getLayoutParams().height = size;
            imageView.getLayoutParams().width = size;
        }
        // ANC messages and other messages each have their own fallback picture, used as the
        // placeholder, the error image and the tablet default.
        int drawableResId = inbox.isAncCategory() ? R.drawable.default_img_anc : R.drawable.img_promo_news_thumb;
        ImageRequest requestCreator = null;
        if (!TextUtils.isEmpty(inbox.getImageUrl())) {
            requestCreator = ImageLoader.with(imageView.getContext()).load(inbox.getImageUrl());
        } else {
            if (DisplayUtils.isTablet((Activity) context)) {
                imageView.setImageDrawable(context.getDrawable(drawableResId));
            } else {
                // On phones, a message without an image URL shows no picture at all.
                imageView.setImageResource(0);
            }
        }
        //request gambar
        if (requestCreator != null) {
            // dontAnimate skips the fade, so the placeholder is replaced without a transition.
            requestCreator.placeholder(drawableResId)
                    .error(drawableResId)
                    .centerCrop()
                    .dontAnimate().into(imageView);
        }
        //pengaturan dari msg_content inbox
        final String text = FontUtils.wrapHtml(
                inbox.getMessageContent(),
                context.getResources().getString(R.string.font_noto_sans_regular),
                "<html><head>" +
                        "<style type=\"text/css\">" +
                        "@font-face {font-family: MyFont;src: url(\"file:///android_asset/%s\")}" +
                        "body {font-family: MyFont; text-align: left; word-wrap: break-word; margin: 0; padding: 0;}" +
                        "</style></head><body>"
        );
        //ganti warna dari datawebview
        html.setBackgroundColor(0x00000000);
        //mengatur ukuran dari font yang ada didalam datawebview
        html.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        //mengatur inbox web client
        html.setWebViewClient(new InboxWebViewClient(inbox));
        // JavaScript stays off, so the message HTML renders as static content.
        html.getSettings().setJavaScriptEnabled(false);
        // A null base URL means relative links in the message resolve against no base.
        html.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

        //onlongclick dari layout inbox
        holder.setOnLongClickListener(R.id.inbox_layout_root, v -> onInboxAction(holder, v));
    }

    private boolean onInboxAction(ItemViewHolder holder, View v) {
        // Returns true to consume the long press, so no normal click follows it.
        listener.onInboxCountChanged(holder.getItemPosition());
        return true;
    }

    /**
     * Switches the empty view to its message state by showing the placeholder image and text and
     * hiding the vertical container.
     */
    public void showEmptyState() {
        View rootView = getEmptyView();
        View verticalContainer = rootView.findViewById(R.id.vertical_container);
        //text empty
        View emptyText = rootView.findViewById(R.id.empty_text);
        //untuk image empty
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_empty_placeholder);

        //set visible
        imageView.setVisibility(View.VISIBLE);
        //ganti status visibility
        verticalContainer.setVisibility(View.GONE);
        //set visible
        emptyText.setVisibility(View.VISIBLE);
    }


    public void setEmptyMessage(int stringRes) {
        ((TextView) getEmptyView().findViewById(R.id.empty_text)).setText(stringRes);
    }

    @Override
    protected void convert(ItemViewHolder helper, Inbox item) {
        bindInbox(helper, item);
    }

    public interface OnInboxCountListener {
        void onInboxCountChanged(int position);
    }

    /**
     * Each message's WebView gets its own client, which passes the label "inbox" and the message
     * id to the base client.
     */
    class InboxWebViewClient extends BaseWebViewClient {

        public InboxWebViewClient(Inbox inbox) {
            super(InboxAdapter.this.context, "inbox", Long.toString(inbox.getId()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Makes the background transparent again at page start, so the page does not paint
            // over the row.
            view.setBackgroundColor(0x00000000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            Uri uri = Uri.parse(url);
            // The isHierarchical check comes first because getQueryParameter throws on opaque URIs
            // such as mailto links. Only openType=INAPP links stay in the app's web screen.
            if (uri.isHierarchical() && uri.getQueryParameter("openType") != null && uri.getQueryParameter("openType").equals("INAPP")) {
                Navigator.openSamsungStoreWeb((Activity) context, url, context.getString(R.string.samsung_store_web_title));
            } else {
                try {
                    // Other links go to the system through resolveUrl.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resolveUrl(url))));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; it is not opened.
                }
            }
            // Always returns true, so the inbox WebView itself never navigates away from the
            // message.
            return true;
        }
    }
}
