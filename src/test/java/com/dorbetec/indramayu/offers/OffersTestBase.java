package com.dorbetec.indramayu.offers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.api.ApiTestBase;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.CaptchaFragmentDialog;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import unnamed.CaptchaGenerator;
import unnamed.OfferDao;
import unnamed.OfferSyncManager;
import unnamed.ResultCallback;
import unnamed.VoucherSyncManager;

/**
 * The offer screens against the backend replacement: a screen is opened with the intent the app's Navigator builds
 * from a host activity, then driven through its views.
 */
public abstract class OffersTestBase extends ApiTestBase {

    /** Seed offers with ids in the real server's form (hex of the JSON key the analytics decode). */
    protected static final String NORMAL = realId("OF-6001");
    protected static final String QR = realId("OF-6002");
    protected static final String NFC = realId("OF-6003");
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Offers of every kind synced into the database, as a signed-in user's device holds them. */
    protected Offer syncedOffer(String offerId) {
        await((ResultCallback<List<Offer>> cb) -> new OfferSyncManager(app).refreshOffers("", cb));
        return new OfferDao(app).findById(offerId);
    }

    protected List<Voucher> serverVouchers() {
        return await(new VoucherSyncManager(app)::syncVouchers);
    }

    /** The stock the server reports for one of the seed's LIFE offers. */
    protected int stockLeft(String offerId) {
        await((ResultCallback<List<Offer>> cb) -> new OfferSyncManager(app).refreshOffers("LIFE", cb));
        return new OfferDao(app).findById(offerId).getRedeemCodeLeft();
    }

    /** The code the latest redeem of the offer carried to the server (the backend keeps it with the voucher it made). */
    protected String serverRedeemData(String offerId) throws Exception {
        Field stateField = backend.Backend.class.getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(backend);
        Field vouchers = state.getClass().getDeclaredField("vouchers");
        vouchers.setAccessible(true);
        String data = null;
        for (Object voucher : (List<?>) vouchers.get(state)) {
            com.google.gson.JsonObject v = (com.google.gson.JsonObject) voucher;
            if (offerId.equals(v.get("offerId").getAsString())) {
                data = v.get("_redeemData").isJsonNull() ? null : v.get("_redeemData").getAsString();
            }
        }
        return data;
    }

    protected Fragment detailFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The user scrolls the description and terms (tc_area) to their end. */
    protected void readToEnd(Fragment fragment) {
        ScrollView terms = fragment.getView().findViewById(R.id.tc_area);
        View content = terms.getChildAt(terms.getChildCount() - 1);
        terms.layout(0, 0, 480, 800);
        content.layout(0, 0, 480, 2000);
        terms.scrollTo(0, 1200);
    }

    /** The user types the captcha the dialog shows and agrees. */
    protected void answerCaptcha(FragmentActivity activity) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_CAPTCHA") != null);
        CaptchaFragmentDialog captcha = (CaptchaFragmentDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_DIALOG_CAPTCHA");
        Field generator = CaptchaFragmentDialog.class.getDeclaredField("captchaHelper");
        generator.setAccessible(true);
        String shown = ((CaptchaGenerator) generator.get(captcha)).getText();
        ((EditText) captcha.getView().findViewById(R.id.captcha_edittext)).setText(shown);
        captcha.getView().findViewById(R.id.term_condition_object_yes).performClick();
    }

    /** Taps the positive (or negative) button of the app dialog shown under the tag. */
    protected void tapDialog(FragmentActivity activity, String tag, boolean positive) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(positive ? R.id.dialog_positive : R.id.dialog_negative).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lays the list out so its rows exist, then taps the row. */
    protected void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** ButterKnife drops every click until a posted runnable re-enables them: a test ended before it ran leaves them off. */
    @org.junit.Before
    public void enableButterKnifeClicks() throws Exception {
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }
}
