/*
 * Tests the popups NotificationHelper opens for an offer, an inbox message and a game.
 * pressInPopup runs the helper's open call and takes the activity the application started next as
 * PopupNotificationActivity. It then presses the given button in the first fragment's view and
 * returns the intent the popup started. Each test signs in fully first so that its offer, message
 * or game can be loaded, then checks the target class and extras.
 */
package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.PopupNotificationActivity;
import com.dorbetec.indramayu.view.game.GameWebViewActivity;
import com.dorbetec.indramayu.view.inbox.InboxActivity;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;

import unnamed.GameRepository;
import unnamed.InboxRepository;
import unnamed.NotificationHelper;
import unnamed.OfferSyncManager;
import unnamed.ResultCallback;

/** Each notification popup (shown by the dispatcher through NotificationHelper) opens its target. */
public class PopupNotificationTest extends InboxGameTestBase {

    /**
     * The offer id is used as-is for the lookup and compared with the id of the offer that gets
     * opened.
     */
    private static final String ES_TEH = "7B226368616E6E656C4964223A2231222C2270726F76696465724964223A2237222C226F666665724964223A224F462D36303031222C2262617463684964223A2231222C2263616D706169676E4964223A2231227D";

    /** The popup screen NotificationHelper starts, its dialog's button pressed; returns the screen it opened. */
    private Intent pressInPopup(Consumer<NotificationHelper> openPopup, int button) {
        // A fresh NotificationHelper runs the open call, and the popup must be the next activity
        // the application started.
        openPopup.accept(new NotificationHelper());
        Intent popupIntent = shadowOf((android.app.Application) app).getNextStartedActivity();
        PopupNotificationActivity popup = open(PopupNotificationActivity.class, popupIntent);
        // Only the first attached fragment is searched, so the popup's dialog must be that
        // fragment.
        View pressed = popup.getSupportFragmentManager().getFragments().get(0).getView().findViewById(button);
        pressed.performClick();
        return started(popup);
    }

    @Test
    public void theOfferPopupOpensTheOffer() {
        signInComplete("fb-token-ui-popup-offer");
        // the app's offer ids are hex-coded JSON keys (channel, provider, offer, batch, campaign)
        Offer offer = new OfferSyncManager(app).getOfferById(ES_TEH);

        // Each popup layout has its own button id: see_our_promo_button here, btn_see_promo and
        // see_promo_button in the tests below.
        Intent target = pressInPopup(helper -> helper.openOfferPopup(app, offer, "normal"), R.id.see_our_promo_button);
        assertEquals(OfferDetailActivity.class.getName(), target.getComponent().getClassName());
        // The offer must arrive under BUNDLE_OFFER with the same id.
        assertEquals(ES_TEH, ((Offer) target.getParcelableExtra("BUNDLE_OFFER")).getOfferId());
    }

    @Test
    public void theInboxPopupOpensTheInfoTab() {
        signInComplete("fb-token-ui-popup-inbox");
        // The first ANC message fetched for this user is the one the popup shows.
        Inbox inbox = await((ResultCallback<List<Inbox>> cb) -> new InboxRepository(app).fetchInbox("ANC", cb)).get(0);

        Intent target = pressInPopup(helper -> helper.openInboxPopup(app, inbox), R.id.btn_see_promo);
        assertEquals(InboxActivity.class.getName(), target.getComponent().getClassName());
        // The target must be tab 1; the default of 0 makes a missing extra fail.
        assertEquals(1, target.getIntExtra("extra.navigate_tab", 0));
    }

    @Test
    public void theGamePopupOpensTheGame() {
        signInComplete("fb-token-ui-popup-game");
        // The first loaded game is the one the popup shows.
        Game game = await(new GameRepository(app)::loadGames).get(0);

        Intent target = pressInPopup(helper -> helper.openGamePopup(app, game, "normal"), R.id.see_promo_button);
        assertEquals(GameWebViewActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(game.getId(), ((Game) target.getParcelableExtra("BUNDLE_GAME")).getId());
        // The game intent must also ask for an external start; a missing flag reads as false.
        assertTrue(target.getBooleanExtra("BUNDLE_START_EXTERNAL", false));
    }
}
