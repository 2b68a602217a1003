package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.dorbetec.indramayu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-level checks for the screens.
 */
public class AppUtils {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * The in-app rating prompt (Play in-app review) can only run where the Play Store app is
     * installed; elsewhere the prompt is not offered.
     */
    public static boolean isInAppRatingEnabled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Entries of the older generation's navigation (drawer and item list of ItemListActivity), by
     * position: profile, life, gift, voucher, inbox, about. ItemListActivity fills it.
     */
    public static final List<NavigationItem> offers = new ArrayList<NavigationItem>();

    /**
     * Shows or hides the loading view of an older screen (the view with id hideBackground in its
     * layout); a screen without one is left as it is.
     */
    public static void setLoading(Activity activity, boolean loading) {
        View loadingView = activity.findViewById(R.id.hideBackground);
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** A message date of the older inbox (milliseconds), e.g. "16 Des 2026 14:05". */
    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("dd MMM yyyy HH:mm", new Locale("in", "ID")).format(new Date(timestamp));
    }

    /** Caps the text the input takes at maxLength characters (FeedbackFragment's comment box). */
    public static void setMaxLength(TextView input, int maxLength) {
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }
}
