/*
 * Builds URLs for web screens by appending query parameters such as a session id, timestamp, game
 * id, cid or wide-screen flag, or by replacing placeholders in a template URL. Each method that
 * builds a URL first checks that the application context is a GGIApplication and throws
 * IllegalStateException otherwise; session values come from AppPreferences. The builders chain:
 * appendSessionData ends in appendSession, and both appendSession and replacePlaceholders end in
 * appendCid. Values are appended without URL encoding, except packageName and whatever Uri.Builder
 * encodes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.app.GGIApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Utility untuk membangun URL dan manipulasi query parameter.
 */
public class UrlUtils {

    /**
     * QUERY_ constants start a query with ?, while PARAM_ constants extend an existing query with
     * &, and callers choose between them by whether the URL already has a query.
     */
    private static final String QUERY_SESSION            = "?ggi_session=";
    private static final String PARAM_SESSION            = "&ggi_session=";
    private static final String PARAM_TIMESTAMP          = "&ggi_timestamp=";
    private static final String PARAM_GAME               = "&ggi_game=";
    private static final String QUERY_SESSION_DATA       = "?data=";
    private static final String PARAM_SESSION_DATA       = "&data=";
    /**
     * Quoted because replaceAll reads its first argument as a regular expression, in which the
     * braces would otherwise be special.
     */
    private static final String PLACEHOLDER_SESSION      = Pattern.quote("{{ggiSession}}");
    private static final String PLACEHOLDER_TIMESTAMP    = Pattern.quote("{{ggiTimestamp}}");
    private static final String PLACEHOLDER_VOUCHER_CODE = Pattern.quote("{{voucherCode}}");
    private static final String QUERY_WIDE_SCREEN        = "?wide_screen=";
    private static final String PARAM_WIDE_SCREEN        = "&wide_screen=";
    private static final String PARAM_DIGI_PRODUCT       = "&digi_product=";
    private static final String PARAM_PACKAGE_NAME       = "&package_name=";
    private static final String PARAM_PACKAGE_ID         = "&package_id=";
    private static final String PARAM_PRICE              = "&price=";

    private static final String PARAM_PERIOD          = "&period=";
    private static final String PARAM_DAY             = "&day=";
    private static final String QUERY_USER_ID         = "?userId=";
    private static final String PARAM_USER_VOUCHER_ID = "&linkVoucher=";

    private static final String PATH_PRODUCTS                    = "/products?";
    private static final String PARAM_CATEGORY                   = "&categories=10000000";
    private static final String PATH_ESTORE                      = "/samsung-estore";
    private static final String PATH_PAYMENT_METHOD              = "/samsung-estore/payment-method";
    private static final String SCHEME_HTTP                      = "http";
    private static final String SCHEME_INTENT                    = "intent://";
    private static final String PARAM_SCHEME_HTTP                = "scheme=http";
    /**
     * isExternalLink treats any URL containing this page as external.
     */
    private static final String HOST_PRELOADED_SERVICE = "https://api-preload.example/preload/index.html";
    private static final String VIDIO_KEYWORD = "vidio";

    /**
     * Menambahkan session parameter ke URL berdasarkan session GGI di {@link
     * AppPreferences}.
     **/
    public static String appendSession(Context context, String url) {
        if (!(context.getApplicationContext() instanceof GGIApplication)) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        try {
            // The session is read before the URL is parsed; if the URL is malformed, the exception
            // is caught and url comes back unchanged.
            String session = AppPreferences.getInstance(context.getApplicationContext()).getSession().getSessionId();
            final URL u = new URL(url);
            if (!TextUtils.isEmpty(u.getQuery()) && u.getQuery() != null) url = url.concat(PARAM_SESSION + session);
            else url = url.concat(QUERY_SESSION + session);
            url = url.concat(PARAM_TIMESTAMP + TimeUtils.currentTimeMillis());
            // Runs last, so the cid is added after the timestamp, and only for hosts that match.
            url = appendCid(context, url);
        } catch (final MalformedURLException mfue) {
            mfue.printStackTrace();
        }
        return url;
    }

    /** Menambahkan session parameter dan data ke url. Data berupa enkripsi dari token GGI di {@link
     * AppPreferences}.**/
    public static String appendSessionData(Context context, String url) {
        if (!(context.getApplicationContext() instanceof GGIApplication)) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        try {
            String session = AppPreferences.getInstance(context.getApplicationContext()).getSession().getSessionId();
            SessionPayload sessionPayload = new SessionPayload();
            sessionPayload.setToken(session);
            JsonCodec jsonCodec = new JsonCodec();
            // The token is wrapped in a SessionPayload, encoded to JSON and encrypted; newlines
            // are then stripped from the whole URL below.
            String sessionEncode = CipherUtils.encrypt(jsonCodec.encode(sessionPayload), false);
            final URL u = new URL(url);
            if (!TextUtils.isEmpty(u.getQuery()) && u.getQuery() != null)
                url = url.concat(PARAM_SESSION_DATA + sessionEncode).replaceAll("\n", "");
            else url = url.concat(QUERY_SESSION_DATA + sessionEncode).replaceAll("\n", "");
            // The URL now has a query because of data, so appendSession adds &ggi_session and the
            // timestamp after it.
            url = appendSession(context, url);
        } catch (final MalformedURLException mfue) {
            mfue.printStackTrace();
        }
        return url;
    }

    /** Menambahkan game id ke url. **/
    public static String appendGame(Context context, String url, long gameId) {
        if (!(context.getApplicationContext() instanceof GGIApplication)) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        // Always uses &, so url must already carry a query for the result to be well formed.
        url = url.concat(PARAM_GAME + gameId);
        return url;
    }

    /** Mengganti placeholder dengan nilai yang relevan.
     * <ul>
     * <li>{@link #PLACEHOLDER_SESSION ggi session token dari {@link AppPreferences}}</li>
     * <li>{@link #PLACEHOLDER_TIMESTAMP timestamp saat ini}</li>
     * <li>{@link #PLACEHOLDER_VOUCHER_CODE kode voucher}</li>
     * </ul>
     **/
    public static String replacePlaceholders(Context context, String url, String voucherCode) {
        // A null or empty url also raises this IllegalStateException, with the same message.
        if (!(context.getApplicationContext() instanceof GGIApplication) || url == null || url.isEmpty()) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        final String session = AppPreferences.getInstance(context.getApplicationContext()).getSession().getSessionId();
        final long timestamp = TimeUtils.currentTimeMillis();
        // A null session or voucher code leaves its placeholder in place, while the timestamp
        // placeholder is always replaced with milliseconds from TimeUtils.
        if (session != null) url = url.replaceAll(PLACEHOLDER_SESSION, session);
        if (voucherCode != null) url = url.replaceAll(PLACEHOLDER_VOUCHER_CODE, voucherCode);
        url = url.replaceAll(PLACEHOLDER_TIMESTAMP, Long.toString(timestamp));
        url = appendCid(context, url);
        return url;
    }

    /**
     * Menambahkan atau mengganti parameter wide screen (boolean) di url dengan nilai sesuai dengan
     * display.
     **/
    public static String applyWideScreen(Activity context, String url) {
        if (!(context.getApplicationContext() instanceof GGIApplication) || url == null || url.isEmpty()) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        final boolean isTablet = DisplayUtils.isTablet(context);
        final Uri uri = Uri.parse(url);
        // URLs without a host, such as relative paths, come back unchanged. With no wide_screen
        // parameter, one is appended through Uri.Builder; otherwise its value is rewritten, so
        // "?wide_screen=false&x=1" on a tablet becomes "?wide_screen=true&x=1".
        if (!TextUtils.isEmpty(uri.getHost()))
            if ((uri.getQueryParameter("wide_screen")) == null)
                url = uri.buildUpon().appendQueryParameter("wide_screen", String.valueOf(isTablet)).toString();
            else url = url.replaceAll("wide_screen=[^&]+", "wide_screen=" + isTablet);
        return url;
    }

    public static boolean isExternalLink(String url) {
        // url must contain a colon, otherwise substring gets index -1 and throws. Any scheme not
        // containing http, such as mailto or intent, counts as external, as do the preload page,
        // the DEEPLINK open type and PDF links; https passes the http check.
        String protocol = url.substring(0, url.indexOf(":"));
        return !protocol.contains(SCHEME_HTTP) || url.contains(HOST_PRELOADED_SERVICE) || url.contains("openType=DEEPLINK") || url.contains(".pdf") || url.contains("/pdf") ;
    }

    public static boolean isIntentUrl(String url) {
        return url.startsWith(SCHEME_INTENT) && url.contains(PARAM_SCHEME_HTTP);
    }

    /** Menambahkan parameter ke url untuk halaman pembayaran estore. **/
    public static String buildPaymentUrl(Context context, String paymentUrl, long packageId, String packageName, long packagePrice) {
        if (!(context.getApplicationContext() instanceof GGIApplication) || paymentUrl == null || paymentUrl.isEmpty()) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        final String session = AppPreferences.getInstance(context.getApplicationContext()).getSession().getSessionId();
        final long timestamp = TimeUtils.currentTimeMillis();
        // Rewrites every occurrence of the estore path to the payment-method path under it.
        paymentUrl = paymentUrl.replaceAll(PATH_ESTORE, PATH_PAYMENT_METHOD);
        // As in replacePlaceholders, a null session leaves its placeholder in place.
        if (session != null) paymentUrl = paymentUrl.replaceAll(PLACEHOLDER_SESSION, session);
        paymentUrl = paymentUrl.replaceAll(PLACEHOLDER_TIMESTAMP, Long.toString(timestamp));
        // These parameters use "&", so paymentUrl must already have a query. packageName is
        // URL encoded before it is appended.
        paymentUrl = paymentUrl.concat(PARAM_DIGI_PRODUCT + VIDIO_KEYWORD);
        paymentUrl = paymentUrl.concat(PARAM_PACKAGE_ID + packageId);
        paymentUrl = paymentUrl.concat(PARAM_PACKAGE_NAME + Uri.encode(packageName));
        paymentUrl = paymentUrl.concat(PARAM_PRICE + packagePrice);
        return paymentUrl;
    }

    /** Menambahkan period & day ke url. **/
    public static String appendPeriodDay(Context context, String url, String period, String day) {
        if (!(context.getApplicationContext() instanceof GGIApplication) || url == null || url.isEmpty()) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        // Both parameters use &, so url must already have a query; period and day are appended as
        // given, and a null value appears as the text null.
        url = url.concat(PARAM_PERIOD + period);
        url = url.concat(PARAM_DAY + day);
        return url;
    }

    /** Menambahkan voucher & userId ke url. **/
    public static String appendUserVoucher(Context context, String url, String userId, String voucher) {
        if (!(context.getApplicationContext() instanceof GGIApplication) || url == null || url.isEmpty()) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        // userId opens the query with ?, so url must not already have one; the voucher follows as
        // linkVoucher.
        url = url.concat(QUERY_USER_ID + userId);
        url = url.concat(PARAM_USER_VOUCHER_ID + voucher);

        return url;
    }

    public static String appendCid(Context context, String url) {
        if (!(context.getApplicationContext() instanceof GGIApplication)) throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        String cid = AppPreferences.getInstance(context.getApplicationContext()).getSamsungDomainCid();
        final Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getHost())) {
            // The cid is appended only for hosts that match the estore pattern and only when no
            // cid parameter exists, so calling this twice adds it once. An empty host leaves url
            // as it was.
            if(uri.getHost().matches("(.*)estore.example(.*)") && uri.getQueryParameter("cid") == null){
                url = uri.buildUpon().appendQueryParameter("cid", cid).toString();
            }
        }
        return url;
    }
}
