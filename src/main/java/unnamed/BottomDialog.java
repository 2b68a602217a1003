/*
 * Builds a bottom-anchored dialog that presents either a game or a video package, plus an optional
 * terms block, each rendered as HTML in WebViews. Callers chain initView to inflate the layout,
 * then one or more bind methods that fill and reveal sections of that shared layout, then
 * showDialog to display it full width at the bottom of the screen. The game button logs an
 * analytics event and opens the game. The package button opens a payment page only for a logged-in
 * user with a complete profile, and otherwise shows a login prompt built in advance.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.VidioPackage;

import java.text.NumberFormat;
import java.util.Locale;

public class BottomDialog extends Dialog {

    private String tag = "TAG_BOTTOM_DIALOG";

    private Context context;
    private Activity activity;

    /**
     * These values come from the most recent bind call; each bind method overwrites only the ones
     * it uses, so values from an earlier bind can remain.
     */
    private String title, subtitle, buttonText;
    private String description, detailHtml, termsHtml;
    private String price, discountPrice;
    private int imageRes;
    /**
     * Pixel size read from the dimension resource and truncated to int, used as the default font
     * size of every WebView here.
     */
    private int textSize;

    private View.OnClickListener clickListener;

    /**
     * The login prompt is built once, in the constructor, and reused on every failed activation
     * attempt.
     */
    protected DialogBuilder alertDialog;

    private ProfileService2 authManager;

    /**
     * Indonesian locale, so formatPrice produces rupiah amounts with that locale's separators.
     */
    private Locale locale = new Locale("in", "ID");

    public BottomDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.authManager = new ProfileService2(context);
        initAlertDialog();
        textSize = (int) context.getResources().getDimension(R.dimen.bottom_dialog_text_size);
    }

    public BottomDialog newInstance(Activity context) {
        return new BottomDialog(context);
    }

    private void initAlertDialog() {
        alertDialog = DialogBuilder.create((Activity) context).setTitle("")
                .setMessage(context.getString(R.string.need_login_message)).setPositiveButton(context.getString(R.string.button_login))
                .setDialogTag("NEED_LOGIN_DIALOG_TAG").setCancelable(false);
        // Dismisses the prompt before opening the login screen so it is not left showing.
        alertDialog.setPositiveListener(view -> {
            alertDialog.dismiss();
            Navigator.openLogin((Activity) context, true);
        });
    }

    public BottomDialog initView() {
        // requestWindowFeature has to run before setContentView, or Android throws. This method
        // must also run before any bind method, because those look up views in this layout and
        // would get null otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_history);
        ((ImageView) findViewById(R.id.dialog_button_close)).setOnClickListener(view -> {
            // Both the close icon and the cancel row cancel the dialog, which notifies any cancel
            // listener and then dismisses it.
            cancel();
        });
        ((LinearLayout) findViewById(R.id.layout_button_cancel)).setOnClickListener(view -> {
            cancel();
        });
        return this;
    }

    /**
     * Fills the title, subtitle, HTML terms and action button for a game and makes those sections
     * visible; sections owned by other bind methods keep the visibility they already have.
     */
    public BottomDialog bindGame(final Game game) {
        title = "PLAY GAMES";
        subtitle = game.getTitle();
        buttonText = "Mainkan";
        // replaceFirst removes only the first <br> tag, matched case-insensitively, wherever it
        // appears, and later ones stay. The result is then wrapped by buildStyledHtml with the
        // font name from resources.
        description = game.getTnc().replaceFirst("(?i)<br>", "");
        description = FontUtils.buildStyledHtml(description, activity.getString(R.string.font_lato));
        // The game captured in this lambda is the one the button plays, so binding another game
        // replaces both the field and the button's listener.
        clickListener = view -> {
            onPlayClick(game, view);
        };

        TextView titleView = (TextView) findViewById(R.id.text_view_title);
        TextView subtitleView = (TextView) findViewById(R.id.text_view_subtitle);
        TextView buttonTextView = (TextView) findViewById(R.id.text_view_bottom_button);
        View contentButton = (View) findViewById(R.id.layout_bottom_button);
        LinearLayout customTitleLayout = (LinearLayout) findViewById(R.id.layout_custom_title);
        WebView descriptionHTML = (WebView) findViewById(R.id.web_view_description);

        // A fully transparent background lets the dialog's own background show behind the HTML.
        descriptionHTML.setBackgroundColor(0x00000000);

        titleView.setText(title);
        subtitleView.setText(subtitle);
        buttonTextView.setText(buttonText);
        contentButton.setOnClickListener(clickListener);

        // Both settings are applied before the data is loaded, so the first render already uses
        // them.
        descriptionHTML.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        descriptionHTML.getSettings().setDefaultFontSize(textSize);
        descriptionHTML.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);

        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
        descriptionHTML.setVisibility(View.VISIBLE);
        customTitleLayout.setVisibility(View.VISIBLE);
        contentButton.setVisibility(View.VISIBLE);
        return this;
    }

    private void onPlayClick(Game game, View view) {
        // Logs a game_play_button event keyed by the game id as a string (id 42 becomes "42")
        // before opening the game web view.
        AnalyticsTracker.trackGame(context, "game_play_button",
                Long.toString(game.getId()), null, null, null);
        Navigator.openGameWebView(activity, game, false);
    }

    /**
     * Fills the icon, prices, terms and benefit HTML and the activate button for a package, then
     * reveals those sections; the title and subtitle views are not set here.
     */
    public BottomDialog bindVideoPackage(final VidioPackage vp) {
        imageRes = R.drawable.ic_menu_vidio;
        subtitle = vp.getName();
        buttonText = "Aktifkan";
        description = vp.getTerms().replaceFirst("(?i)<br>", "");
        description = FontUtils.buildStyledHtml(description, activity.getString(R.string.font_lato));
        detailHtml = vp.getBenefit().replaceFirst("(?i)<br>", "");
        detailHtml = FontUtils.buildStyledHtml(detailHtml, activity.getString(R.string.font_lato));
        // The main price is what the user pays: the promo price during a promotion, otherwise the
        // regular price, so outside a promotion both strings are equal. Example: price 50000,
        // promo 30000 and promotion on give a main price of 30000, with 50000 in the second price
        // view.
        discountPrice = formatPrice(vp.isPromotion() ? vp.getPromoPrice() : vp.getPrice());
        price = formatPrice(vp.getPrice());
        clickListener = view -> {
            onActivateClick(vp, view);
        };

        ImageView imageView = (ImageView) findViewById(R.id.image_view_icon);
        TextView buttonTextView = (TextView) findViewById(R.id.text_view_bottom_button);
        TextView priceView = (TextView) findViewById(R.id.text_view_price);
        TextView discountPriceView = (TextView) findViewById(R.id.text_view_discount_price);
        View contentButton = (View) findViewById(R.id.layout_bottom_button);
        LinearLayout customTitleLayout = (LinearLayout) findViewById(R.id.layout_custom_title);
        WebView descriptionHTML = (WebView) findViewById(R.id.web_view_description);
        LinearLayout customIconLayout = (LinearLayout) findViewById(R.id.custom_icon_layout);
        WebView detailHTML = (WebView) findViewById(R.id.web_view_detail);

        imageView.setImageResource(imageRes);
        buttonTextView.setText(buttonText);
        priceView.setText(price);
        discountPriceView.setText(discountPrice);
        descriptionHTML.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        descriptionHTML.getSettings().setDefaultFontSize(textSize);
        descriptionHTML.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);

        detailHTML.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        detailHTML.getSettings().setDefaultFontSize(textSize);
        detailHTML.loadDataWithBaseURL(null, detailHtml, "text/html", "UTF-8", null);

        descriptionHTML.setBackgroundColor(0x00000000);
        detailHTML.setBackgroundColor(0x00000000);

        contentButton.setOnClickListener(clickListener);
        contentButton.setBackgroundResource(R.drawable.button_promo_bg);

        imageView.setVisibility(View.VISIBLE);
        discountPriceView.setVisibility(View.VISIBLE);
        // The regular price view is made visible only during a promotion; otherwise it keeps the
        // visibility set by the layout.
        if (vp.isPromotion())
            priceView.setVisibility(View.VISIBLE);

        customTitleLayout.setVisibility(View.VISIBLE);
        customIconLayout.setVisibility(View.VISIBLE);

        contentButton.setVisibility(View.VISIBLE);
        return this;
    }

    private void onActivateClick(VidioPackage vidioPackage, View view) {
        // Activation requires both a logged-in session and a complete profile; if either is
        // missing, the login prompt appears instead of the payment page.
        boolean loggedInAndProfileIsComplete = authManager.isLoggedIn() && !authManager.isProfileIncomplete();
        if (!loggedInAndProfileIsComplete) {
            alertDialog.show();
        } else {
            String samsungStoreUrl = AppPreferences.getInstance(context).getBaseUrlStore();
            // A null or empty base URL is replaced by an empty string before the payment URL is
            // built.
            samsungStoreUrl = samsungStoreUrl == null || TextUtils.isEmpty(samsungStoreUrl) ? "" : samsungStoreUrl;
            long packageId = vidioPackage.getId();
            // The amount is chosen by the same promotion rule as the displayed main price, so the
            // payment URL carries the price the dialog showed.
            String url = UrlUtils.buildPaymentUrl(context, samsungStoreUrl, packageId,
                    vidioPackage.getName(), vidioPackage.isPromotion () ? vidioPackage.getPromoPrice() : vidioPackage.getPrice());
            Navigator.openSamsungStoreWeb(((Activity) context), url, context.getString(R.string.activate_vidio_package));
        }
    }

    /**
     * Reveals the icon and a terms block loaded from a string resource. It can be chained after a
     * bind method because it only touches its own views.
     */
    public BottomDialog bindTerms() {
        imageRes = R.drawable.ic_menu_vidio;

        ImageView imageView = (ImageView) findViewById(R.id.image_view_icon);
        LinearLayout termsLayout = (LinearLayout) findViewById(R.id.terms_layout);
        WebView termsHTML = (WebView) findViewById(R.id.terms_web_view);

        termsHtml = context.getResources().getString(R.string.terms_string_bottom_dialog);

        termsHTML.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        termsHTML.getSettings().setDefaultFontSize(textSize);
        termsHTML.loadDataWithBaseURL(null, termsHtml, "text/html", "UTF-8", null);
        imageView.setVisibility(View.VISIBLE);
        termsLayout.setVisibility(View.VISIBLE);
        termsHTML.setBackgroundColor(0x00000000);
        return this;
    }

    public void showDialog() {
        // Window settings are applied after show(). Full width, wrapped height and bottom gravity
        // make the dialog a bottom sheet, and the transparent background lets the layout's own
        // shape show.
        show();
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.SlideDialogAnimation;
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public String formatPrice(long price) {
        // Uses the locale's currency format, strips a trailing ,00 or .00, then adds a space after
        // every Rp. For example, if the locale formats 15000 as Rp15.000,00, the result is Rp
        // 15.000.
        String formatPrice = NumberFormat.getCurrencyInstance(locale).format(price)
                .replaceAll("[,.]00$", "").replaceAll("Rp", "Rp ");
        return formatPrice;
    }
}
