/*
 * Checks which fragment OfferDetailActivity shows for each kind of synced offer. It then walks the
 * redeem paths of the NFC, special-code, stamp card, privilege, news-link and group offers. Each
 * test signs in, or only provisions for the signed-out case, and syncs the offers it needs. It
 * opens the screen through the navigator and drives buttons, dialogs and captchas with base-class
 * helpers. Redemptions are checked on the backend through serverVouchers and serverRedeemData, so
 * most tests poll until the server holds a voucher.
 */
package com.dorbetec.indramayu.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.fragment.OfferDetailAdsFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailBarcodeFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailGamificationFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailNfcFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailPrivilegeFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailSpecialFragment;
import com.dorbetec.indramayu.view.offer.OfferDeliveryWebActivity;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;
import com.dorbetec.indramayu.view.offer.OfferGroupActivity;
import com.dorbetec.indramayu.view.offer.OfferGroupFragment;
import com.dorbetec.indramayu.view.offer.OfferWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.Navigator;
import unnamed.RedeemManager;
import unnamed.ResultCallback;

/** Offer detail per offer kind: the fragment OfferDetailActivity picks, and the NFC, special, stamp card, news link and group jobs. */
public class OfferDetailKindsTest extends OffersTestBase {

    /**
     * Fixture offers resolved through realId at class load; NFC, QR and NORMAL, used below, come
     * from a parent class.
     */
    static final String SPECIAL = realId("OF-8001");
    static final String STAMPS = realId("OF-8002");
    static final String GROUP = realId("OF-8003");
    static final String GROUP_MEMBER = realId("OF-8005");
    static final String PRIVILEGE = realId("OF-8006");
    static final String ADS = realId("OF-9101");

    @Test
    public void detailShowsTheFragmentOfEachOfferKind() {
        signIn("fb-kinds");
        assertTrue(detailFragment(openDetail(syncedOffer(NFC))) instanceof OfferDetailNfcFragment);
        assertTrue(detailFragment(openDetail(syncedOffer(SPECIAL))) instanceof OfferDetailSpecialFragment);
        assertTrue(detailFragment(openDetail(syncedOffer(QR))) instanceof OfferDetailBarcodeFragment);
        assertTrue(detailFragment(openDetail(syncedOffer(STAMPS))) instanceof OfferDetailGamificationFragment);
        assertTrue(detailFragment(openDetail(syncedOffer(GROUP))) instanceof OfferGroupFragment);
        Offer news = syncedOffer(NORMAL);
        // Clearing the redeem type on this object, which is what openDetail hands to the screen,
        // makes the detail fall back to the ads fragment.
        news.setRedeemType(null);
        assertTrue(detailFragment(openDetail(news)) instanceof OfferDetailAdsFragment);
    }

    @Test
    public void privilegeOfferOpensItsPageInsteadOfRedeeming() {
        signIn("fb-privilege");
        OfferDetailActivity screen = openDetail(syncedOffer(PRIVILEGE));
        assertTrue(detailFragment(screen) instanceof OfferDetailPrivilegeFragment);

        // The privilege button opens a web page carrying the offer's URL instead of starting a
        // redemption.
        screen.findViewById(R.id.btn_gunakan).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/static/page.html?privilege=1", page.getStringExtra("BUNDLE_URL"));
    }

    @Test
    public void nfcOfferRedeemsWithTheTagId() throws Exception {
        signIn("fb-nfc");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
        // The feature flag, hardware flag and adapter state are all set, and the NfcManager
        // singleton is cleared so it is rebuilt with this setup instead of one kept from an
        // earlier test.
        java.lang.reflect.Field instance = unnamed.NfcManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        OfferDetailActivity screen = openDetail(syncedOffer(NFC));

        // The terms are read to the end before the redeem button is tapped, as in the other redeem
        // tests here.
        readToEnd(detailFragment(screen));
        screen.findViewById(R.id.btn_gunakan).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_NFC_SUPPORTED") != null);
        // Delivers a tag discovery with a four-byte id through onNewIntent, once the NFC dialog is
        // showing.
        screen.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[] {0x04, (byte) 0xA1, (byte) 0xB2, 0x3C}));
        answerCaptcha(screen);

        waitFor(() -> !serverVouchers().isEmpty());
        // Each byte is expected as two lowercase hex digits in order: 0x04, 0xA1, 0xB2, 0x3C
        // become 04a1b23c.
        assertEquals("04a1b23c", serverRedeemData(NFC));
    }

    @Test
    public void specialOfferRedeemsWithTheTypedCode() throws Exception {
        signIn("fb-special");
        OfferDetailActivity screen = openDetail(syncedOffer(SPECIAL));
        View detail = detailFragment(screen).getView();

        readToEnd(detailFragment(screen));
        screen.findViewById(R.id.btn_gunakan).performClick();
        // Confirms the manual-input dialog, which must reveal the code entry area.
        tapDialog(screen, "TAG_DIALOG_OPEN_MANUAL_INPUT", true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.manual_code_input_area).getVisibility());
        ((EditText) detail.findViewById(R.id.et_manual_input)).setText("ssn-7731");
        detail.findViewById(R.id.btn_redeem).performClick();
        answerCaptcha(screen);

        waitFor(() -> !serverVouchers().isEmpty());
        // The code was typed in lower case and is expected on the server in upper case, so it is
        // upper-cased on its way there.
        assertEquals("SSN-7731", serverRedeemData(SPECIAL));
    }

    @Test
    public void stampCardRedeemsOnlyOnceFull() throws Exception {
        signIn("fb-stamps");
        Offer card = syncedOffer(STAMPS);
        OfferDetailActivity screen = openDetail(card);
        // Waits for the card to load; tapping redeem on a card that is not full must show the
        // gamification error toast.
        waitFor(() -> screen.findViewById(R.id.progress_bar_container).getVisibility() == View.GONE);
        screen.findViewById(R.id.btn_redeem).performClick();
        assertEquals(app.getString(R.string.error_redeem_gamification), ShadowToast.getTextOfLatestToast());

        // a stamp a visit: the user redeems the café's three offers there (viewing the card earns none)
        for (String visit : new String[] {NORMAL, QR, NFC}) {
            // Each redemption goes straight through RedeemManager, not through a screen, and is
            // awaited so the next starts only after the server answers.
            await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(visit, null, cb));
        }
        // Opened again, so the card loads its stamps after the three redemptions.
        OfferDetailActivity full = openDetail(card);
        RecyclerView stamps = full.findViewById(R.id.recyclerView);
        waitFor(() -> full.findViewById(R.id.progress_bar_container).getVisibility() == View.GONE);
        // Three stamps, one for each redemption above.
        assertEquals(3, stamps.getAdapter().getItemCount());
        readToEnd(detailFragment(full));
        full.findViewById(R.id.btn_redeem).performClick();
        answerCaptcha(full);

        waitFor(() -> serverVouchers().stream().anyMatch(v -> STAMPS.equals(v.getOfferId())));
    }

    @Test
    public void newsLinkOpensTheDeliveryPageOnceSignedIn() {
        // Only provisioned, not signed in, so the first link tap must lead to login.
        provision();
        Offer news = syncedOffer(ADS);
        String link = backend.baseUrl() + "/static/page.html?openInApp=true";
        OfferDetailActivity signedOut = openDetail(news);
        tapDescriptionLink(signedOut, link);
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn("fb-news-link");
        OfferDetailActivity screen = openDetail(news);
        tapDescriptionLink(screen, link);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferDeliveryWebActivity.class.getName(), page.getComponent().getClassName());
        // The link already has a query, so the offer id is appended with an ampersand.
        assertEquals(link + "&offer_id=" + ADS, page.getStringExtra("BUNDLE_URL"));
        assertEquals(ADS, page.getStringExtra("OFFER_ID"));
    }

    @Test
    public void groupPickOpensTheChosenGiftWithItsGroup() throws Exception {
        signIn("fb-group");
        Offer group = syncedOffer(GROUP);
        OfferGroupActivity screen = open(OfferGroupActivity.class,
                via(host -> Navigator.openOfferGroup(host, group, "promo_group_life")));
        View pick = screen.findViewById(R.id.button);
        // The pick button starts disabled.
        assertTrue(!pick.isEnabled());

        // Row 1 is expected to hold GROUP_MEMBER, as the extra checked below shows.
        tapRow(screen.findViewById(R.id.list), 1);
        // The terms-read flag is set by reflection on the shown fragment instead of scrolling, so
        // the pick button's check passes.
        java.lang.reflect.Field read = OfferGroupFragment.class.getDeclaredField("termsScrolled");
        read.setAccessible(true);
        read.set(screen.getSupportFragmentManager().findFragmentById(R.id.fragContent), true);
        pick.performClick();

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the chosen member offer, while the group id travels in its own
        // extra.
        assertEquals(GROUP_MEMBER, ((Offer) detail.getParcelableExtra("BUNDLE_OFFER")).getOfferId());
        assertEquals(GROUP, detail.getStringExtra("BUNDLE_OFFER_PROMO_GROUP_ID"));
    }

    /**
     * Calls the description web view's client directly, the path a tapped link in it takes.
     */
    private void tapDescriptionLink(OfferDetailActivity screen, String url) {
        WebView description = screen.findViewById(R.id.wv_ads_description);
        shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, url);
    }

    /**
     * Opens the detail for an offer with the promo_tab source; the other navigator arguments are
     * null.
     */
    private OfferDetailActivity openDetail(Offer offer) {
        return open(OfferDetailActivity.class,
                via(host -> Navigator.openOfferDetail(host, offer, null, "promo_tab", null)));
    }
}
