/*
 * Binds partner vouchers to cards showing name, formatted price and a banner. The banner is looked
 * up by voucher id and screen width, and the default banner is used when none matches. A tap is
 * gated on a logged-in user with a complete profile; otherwise a login dialog opens. It then
 * fetches the stored partner and either opens the partner web page or, if the partner turns out to
 * be unbound, shows a partner info dialog. The dialog and the three services are built once in the
 * constructor from the host context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.partner.PartnerInfoDialogFragment;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class VoucherListAdapter extends ItemAdapter {
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", CardStyler.getIndonesianLocale());
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("d MMM yyyy", CardStyler.getIndonesianLocale());
    private BannerRepository bannerRepo;
    private final Locale indonesiaLocale = new Locale("in", "ID");
    /**
     * Updated only when a non-null list is set. Setting null keeps the previous count.
     */
    private int voucherCount = 0;
    /**
     * Must be an Activity, and a FragmentActivity for the partner info dialog, because both casts
     * are made from it.
     */
    private Context hostContext;
    protected DialogBuilder loginDialog;
    private ProfileService2 sessionManager;
    private PartnerService partnerRepo;

    public VoucherListAdapter(Context context, int layoutRes, List<PaysgiftVoucher> items) {
        super(layoutRes, items);
        this.hostContext = context;
        bannerRepo = new BannerRepository(this.hostContext);
        sessionManager = new ProfileService2(this.hostContext);
        partnerRepo = new PartnerService(this.hostContext);
        setupLoginDialog();
    }

    @Override
    public void setItems(List items) {
        super.setItems(items);
        if (items != null) {
            voucherCount = items.size();
        }
    }

    private void setupLoginDialog() {
        // Not cancelable, so the user must press the login button to leave it.
        loginDialog = DialogBuilder.create((Activity) hostContext)
                .setTitle("")
                .setMessage(hostContext.getString(R.string.need_login_dialog_message))
                .setPositiveButton(hostContext.getString(R.string.login))
                .setDialogTag("NEED_LOGIN_DIALOG_TAG")
                .setCancelable(false);

        loginDialog.setPositiveListener(this::onLoginClicked);
    }

    /**
     * Dismisses before navigating, so the dialog does not remain over the login screen.
     */
    private void onLoginClicked(View view) {
        loginDialog.dismiss();
        Navigator.openLogin((Activity) hostContext, true);
    }

    /**
     * Example: if the locale formats 15000 as "Rp15.000,00", the trailing ",00" is stripped and a
     * space is added after the symbol, giving "Rp 15.000". Non-zero cents are kept.
     */
    public String formatPrice(long price) {
        return NumberFormat.getCurrencyInstance(indonesiaLocale)
                .format(price).replaceAll("[,.]00$", "")
                .replaceAll("Rp", "Rp ");
    }

    @Override
    protected void bindItem(ItemViewHolder holder, Object item) {
        PaysgiftVoucher voucher = (PaysgiftVoucher) item;
        bindVoucher(holder, voucher);
    }

    protected void bindVoucher(ItemViewHolder holder, PaysgiftVoucher paysgiftVoucher) {
        MaterialCardView container = holder.findViewById(R.id.container);
        CardStyler.applyCardColors(hostContext, container);

        ImageView banner = holder.findViewById(R.id.banner);
        TextView title = holder.findViewById(R.id.title);
        TextView voucherPrice = holder.findViewById(R.id.price);

        title.setText(paysgiftVoucher.getVoucherName());

        voucherPrice.setText(formatPrice(paysgiftVoucher.getPrice()));

        int screenWidth = DisplayUtils.getScreenWidth(hostContext);

        // find paysgift banner
        bannerRepo = new BannerRepository(hostContext);
        // Matches on the voucher id together with the current screen width. A null or empty-URL
        // result falls through to the default banner.
        Banner paysgiftBanner = bannerRepo.findByOrder(paysgiftVoucher.getId(), screenWidth);

        RequestCreator rc;
        if (paysgiftBanner != null && !TextUtils.isEmpty(paysgiftBanner.getUrl())) {
            rc = ImageLoader.with(banner.getContext()).load(paysgiftBanner.getUrl());
        } else {
            // if banner not found, load the default banner
            rc = ImageLoader.with(banner.getContext()).load(R.drawable.default_banner);
        }

        // Same placeholder scales as the offer cards: 0.3 to 0.6 in dark mode, 0.9 to 0.8
        // otherwise.
        float min_size_force_dark, max_size_force_dark;
        if (DisplayUtils.isDarkMode((Activity) hostContext)) {
            min_size_force_dark = 0.3f;
            max_size_force_dark = 0.6f;
        } else {
            min_size_force_dark = 0.9f;
            max_size_force_dark = 0.8f;
        }

        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                .duration(1000L)
                .startScale(min_size_force_dark)
                .endScale(max_size_force_dark)
                .repeatCount(0)
                .reverse(true)
                .build();

        ImageTransition imageTransition = new ImageTransition();
        imageTransition.setOptions(imageOptions);

        rc
                .error(R.drawable.default_banner)
                .placeholder(imageTransition)
                .centerCrop()
                .dontAnimate()
                .into(banner);

        holder.itemView.setOnClickListener(view -> {
            onVoucherClicked(paysgiftVoucher, view);
        });
    }

    /**
     * Only a logged-in user with a complete profile gets past the first check.
     */
    private void onVoucherClicked(PaysgiftVoucher voucher, View view) {
        boolean isProfileLoggedInAndComplete = sessionManager.isLoggedIn() && !sessionManager.isProfileIncomplete();
        if (!isProfileLoggedInAndComplete) {
            loginDialog.show();
            return;
        }
        long partnerId = AppPreferences.getInstance(hostContext).getPartnerIdPaysgift();
        // -1 means no partner id is stored, and then the tap does nothing.
        if (partnerId != -1) {
            this.partnerRepo.getPartner(partnerId, new ResultCallback<Partner>() {
                @Override
                public void onSuccess(Partner partner) {
                    // A null partner skips the analytics and the navigation alike.
                    if (partner != null) {
                        AnalyticsTracker.trackPartnerBind(hostContext, "partner_click", partner.getName(), partner.getStatus());
                        AnalyticsTracker.trackPartnerVoucher(hostContext, "partner_offer_click", partner.getName(), voucher.getVoucherName());
                        // Partners already in BIND go straight to the web page. Any other status
                        // is checked again with the server before deciding.
                        if (!partner.getStatus().equals("BIND"))
                            partnerRepo.syncPartnerStatus(partner.getPartnerId(), new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // Only the exact result "UNBIND" shows the info dialog. Every
                                    // other returned status opens the partner web page as if
                                    // bound.
                                    if (result.equals("UNBIND")) {
                                        PartnerInfoDialogFragment.newInstance(partner)
                                                .show(((FragmentActivity) hostContext).getSupportFragmentManager(), "THIRD_PARTY_INFO_DIALOG_TAG");
                                    } else {
                                        Profile profile = AppPreferences.getInstance(hostContext).getProfile();
                                        Navigator.openPartnerWeb((Activity) hostContext, partner.getPartnerId(), String.valueOf(profile.getId()), voucher.getId());
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    if (t instanceof BaseRetrofitException) {
                                        PartnerDialogHelper.handleBindError(t, (Activity) hostContext, voucher.getVoucherName());
                                    } else {
                                        BaseActivity.showError((Activity) hostContext, t);
                                    }
                                }
                            });
                        else {
                            Profile profile = AppPreferences.getInstance(hostContext).getProfile();
                            Navigator.openPartnerWeb((Activity) hostContext, partner.getPartnerId(), String.valueOf(profile.getId()), voucher.getId());
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Every failure to fetch the partner is reported to the user as partner not
                    // found.
                    ToastHelper.show(hostContext, R.string.toast_message_partner_not_found, Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
