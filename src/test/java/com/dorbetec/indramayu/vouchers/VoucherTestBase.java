package com.dorbetec.indramayu.vouchers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.background.BackgroundTestBase;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.AlertDialogFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dorbetec.indramayu.core.data.Voucher;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.VoucherSyncManager;

/**
 * Screens (vouchers, ratings, transactions, scanner) against the backend replacement: intents are built
 * the way the app builds them (Navigator from a host screen), screens are run by Robolectric.
 */
public abstract class VoucherTestBase extends BackgroundTestBase {

    /** Seed offers with ids in the real server's form (hex of the JSON key the analytics decode). */
    protected static final String OFFLINE = realId("OF-7001");
    protected static final String ONLINE = realId("OF-7002");
    /** A Samsung Care+ voucher: claimed at the server (s2s, SAMSUNG_CARE) after the user confirms the profile. */
    protected static final String CARE = realId("OF-7003");

    /** ButterKnife drops clicks until its re-enable post runs: a click at the end of an earlier test leaves it off. */
    @org.junit.Before
    public void clicksEnabled() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }
    /** The next screen the activity started (fails when none). */
    protected Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    protected <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(300);
        return activity;
    }

    /** Lets the main looper's clock run for the given time. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The signed-in user redeems the offer; the voucher the server made for it, as the app stored it. */
    protected Voucher redeem(String offerId, String productId) {
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(offerId, productId, cb));
        List<Voucher> vouchers = await(new VoucherSyncManager(app)::syncVouchers);
        return vouchers.stream().filter(v -> offerId.equals(v.getOfferId())).findFirst().get();
    }
    /** Whether a shown TextView with exactly this text is in the tree. */
    protected static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app's dialog the screen shows now (fails when none). */
    protected AlertDialogFragment shownDialog(FragmentActivity screen) {
        idle(100);
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment && fragment.isAdded()) {
                return (AlertDialogFragment) fragment;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    protected boolean showsDialog(FragmentActivity screen) {
        idle(100);
        return screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AlertDialogFragment && f.isAdded());
    }

    /** Taps the dialog's positive button. */
    protected void confirm(AlertDialogFragment dialog) {
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        root.findViewById(R.id.dialog_positive).performClick();
        idle(100);
    }

    protected void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(100);
    }

    /** The device has got the offers and imported their outlet files (the file sync runs as a worker). */
    protected void importOutlets() {
        importOutlets(OFFLINE);
    }

    protected void importOutlets(String offerId) {
        await((ResultCallback<List<com.dorbetec.indramayu.core.data.Offer>> cb) -> new unnamed.OfferSyncManager(app).refreshOffers("LIFE", cb));
        String url = new unnamed.OfferDao(app).findById(offerId).getOutletFileUrl();
        waitFor(() -> new VoucherSyncManager(app).isOutletSaved(url));
    }
}
