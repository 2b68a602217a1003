/*
 * Binds video package cards with a name, short info and a rupiah price, and shows the regular
 * price in a highlighted promo label when a promotion applies. The purchase button logs a click
 * and then takes one of two paths. Users who are not logged in or whose profile is incomplete see
 * a login dialog, built once in the constructor. Everyone else gets a payment URL built from the
 * package, which opens in a web screen. The detail button logs a click and opens a bottom sheet
 * for the package.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.VidioPackage;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PackageAdapter extends BaseListAdapter<VidioPackage> {
    private int itemCount = 0;
    private Context context;
    private VidioPackageMapper dateFormatter;
    /**
     * The language code "in" with region ID selects Indonesian, whose currency format is the
     * rupiah.
     */
    private final Locale indonesianLocale = new Locale("in", "ID");
    private String storedMsisdn;
    private String msisdn;

    protected DialogBuilder loginDialog;

    private ProfileService2 userSession;

    private String source;

    public PackageAdapter(Context context, int layout, List<VidioPackage> items, String source) {
        super(layout, items);
        this.context = context;
        this.dateFormatter = new VidioPackageMapper();
        this.userSession = new ProfileService2(this.context);

        this.source = source;

        // The login dialog is built once here and reused by every purchase click.
        setupLoginDialog();
    }

    @Override
    public void setItems(List<VidioPackage> items) {
        super.setItems(items);
        if (items != null)
            itemCount = items.size();
    }

    // Handle LOGIN Dialog
    private void setupLoginDialog() {
        // The cast requires the context to be an Activity, and setCancelable(false) is passed to
        // the dialog builder.
        loginDialog = DialogBuilder.create((Activity) context)
                .setTitle("")
                .setMessage(context.getString(R.string.login_menu_rules))
                .setPositiveButton(context.getString(R.string.login))
                .setDialogTag("NEED_LOGIN_DIALOG_TAG")
                .setCancelable(false);
        loginDialog.setPositiveListener(this::onLoginClick);
    }

    private void onLoginClick(View v) {
        loginDialog.dismiss();

        // redirect to login page
        Navigator.openLogin((Activity) context, true);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void bindItem(ItemViewHolder holder, VidioPackage entity) {
        bindPackage(holder, entity);
    }

    /**
     * If the formatter yields Rp15.000,00, the first replacement drops the trailing ,00 and the
     * second inserts a space, giving Rp 15.000; any other decimals are kept.
     */
    public String formatPrice(long price) {
        NumberFormat rupiahFormat = NumberFormat.getCurrencyInstance(indonesianLocale);
        String formattedPrice = rupiahFormat.format(price);
        return formattedPrice.replaceAll("[,.]00$", "").replaceAll("Rp", "Rp ");
    }

    @SuppressLint("SetTextI18n")
    protected void bindPackage(ItemViewHolder holder, final VidioPackage pkg) {
        MaterialCardView cardContainer = (MaterialCardView) holder.getView(R.id.card_container);
        CardStyler.applyCardColors(context, cardContainer);
        TextView nameText = (TextView) holder.getView(R.id.package_name);
        TextView shortInfoText = (TextView) holder.getView(R.id.short_info);
        TextView priceText = (TextView) holder.getView(R.id.price);
        TextView promoText = (TextView) holder.getView(R.id.promo);
        AppCompatButton purchaseButton = (AppCompatButton) holder.getView(R.id.purchase_button);
        TextView detailButton = (TextView) holder.getView(R.id.detail_button);

        nameText.setText(pkg.getName());
        shortInfoText.setText(pkg.getShortInfo());
        priceText.setText(formatPrice(pkg.getPrice()));
        // The promo label is reset to INVISIBLE on every bind, which keeps its space, so a
        // recycled card never keeps an earlier package's promo.
        promoText.setVisibility(View.INVISIBLE);

        // With a promotion, the main price shows the promo price and the label shows the regular
        // price on a yellow highlight.
        if (pkg.isPromotion()) {
            priceText.setText(formatPrice(pkg.getPromoPrice()));
            promoText.setText(formatPrice(pkg.getPrice()));
            promoText.setVisibility(View.VISIBLE);
            promoText.setBackground(ResourceDrawables.getDrawable((Activity)context, R.drawable.bg_highlight_yellow));
        }

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsTracker.trackPackage(context, "entertainment_active_package_click", source, Long.valueOf(pkg.getId()));

                // Purchases need a logged-in user with a complete profile; anyone else sees the
                // shared login dialog, and no payment URL is built.
                boolean isLoggedIn = (userSession.isLoggedIn() && !userSession.isProfileIncomplete());
                if (!isLoggedIn) {
                    loginDialog.show();
                    return;
                }

                // redirect to payment
                storedMsisdn = AppPreferences.getInstance(context).getBaseUrlStore();
                // The stored value replaces msisdn only when it is non-empty; otherwise the value
                // from an earlier click, or null on the first click, goes into the payment URL.
                if(storedMsisdn != null && !TextUtils.isEmpty(storedMsisdn)){
                    msisdn = storedMsisdn;
                }
                // The charged amount follows the same rule as the displayed price: the promo price
                // under a promotion, the regular price otherwise.
                String url = UrlUtils.buildPaymentUrl(context, msisdn,
                        pkg.getId(), pkg.getName(), pkg.isPromotion() ? pkg.getPromoPrice() : pkg.getPrice()
                );
                Navigator.openSamsungStoreWeb((Activity) context, url, context.getString(R.string.menu_vidio));
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackPackage(context, "home_entertainment_info_package_click", source, Long.valueOf(pkg.getId()));

                // The bottom sheet is filled from the package through bindVideoPackage before it
                // is shown.
                new BottomDialog((Activity) holder.itemView.getContext())
                        .newInstance((Activity) holder.itemView.getContext())
                        .initView().bindVideoPackage(pkg).showDialog();
            }
        });
    }
}
