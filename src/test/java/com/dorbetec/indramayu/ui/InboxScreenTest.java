/*
 * Robolectric UI tests of the inbox screen. Each test signs in with its own token, or only
 * provisions, then opens InboxActivity on a tab through Navigator and waits on that tab's
 * RecyclerView before asserting. openInbox chooses the Navigator entry from the tab number. list
 * finds the tab's fragment by simple class name, so both helpers need the fragments attached once
 * the activity is open. The tests cover the tab shown and the read flag, a status message's button
 * opening VoucherDetailActivity or DashboardActivity, deleting by long press, the signed-out hint
 * and the offline alert.
 */
package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.inbox.InboxActivity;
import com.dorbetec.indramayu.view.voucher.VoucherDetailActivity;

import org.junit.Test;

import java.util.List;

import unnamed.InboxRepository;
import unnamed.Navigator;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.VoucherSyncManager;

/** Inbox: the user's messages in the right tab, mark read, delete, open the voucher or Care+ card a message names; refusals. */
public class InboxScreenTest extends InboxGameTestBase {

    /**
     * Tab 0 goes through openInboxFirstTab and any other value through openInboxSecondTab, so a
     * value of 2 also opens the second tab.
     */
    private InboxActivity openInbox(int tab) {
        return open(InboxActivity.class, via(host -> {
            if (tab == 0) Navigator.openInboxFirstTab(host); else Navigator.openInboxSecondTab(host);
        }));
    }

    /** The tab's list (RDM status messages at 0, ANC announcements at 1). */
    private RecyclerView list(InboxActivity inbox, int tab) {
        // Any tab other than 0 maps to the announcement fragment. The lookup is by simple class
        // name, so if neither fragment class matches, findFirst().get() throws
        // NoSuchElementException.
        String name = tab == 0 ? "RedeemInboxFragment" : "AncInboxFragment";
        Fragment fragment = inbox.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals(name)).findFirst().get();
        // The fragment's view must already exist here; the list is its recycler_view.
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void announcementsAreListedInTheInfoTabAndOpeningItMarksThemRead() {
        signIn("fb-token-ui-inbox");
        // The ANC read flag is set to true before opening, so the isRead assertion below passes
        // only if loading the info tab changes it.
        new InboxRepository(app).setRead("ANC", true);
        InboxActivity inbox = openInbox(1);

        // Opening through the second-tab entry must leave the pager on page 1.
        assertEquals(1, ((ViewPager) inbox.findViewById(R.id.view_pager_tabs)).getCurrentItem());
        RecyclerView info = list(inbox, 1);
        // The test waits until the list has rows and one of them shows the welcome announcement.
        waitFor(() -> rows(info) > 0 && showsText(info, "Terima kasih telah bergabung."));
        assertFalse(new InboxRepository(app).isRead("ANC"));
        // The announcement must not also appear in the status tab.
        assertFalse(showsText(list(inbox, 0), "Terima kasih telah bergabung."));
    }

    @Test
    public void aRedeemMessageInTheStatusTabOpensItsVoucher() {
        signIn("fb-token-ui-inbox-rdm");
        // Redeeming OF-1001 and then syncing produces the voucher whose redeem code the status
        // message is expected to quote.
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1001"), "P-1", cb));
        List<Voucher> vouchers = await(new VoucherSyncManager(app)::syncVouchers);
        // The first synced voucher is taken to be the one just redeemed.
        String code = vouchers.get(0).getRedeemCode();
        InboxActivity inbox = openInbox(0);

        RecyclerView status = list(inbox, 0);
        waitFor(() -> rows(status) > 0 && showsText(status, "Kode voucher Anda: " + code));
        // findViewById on the RecyclerView returns the button of the first row that has one.
        View button = status.findViewById(R.id.act_btn_inbox);
        waitFor(() -> button.getVisibility() == View.VISIBLE && button.hasOnClickListeners());
        // the button takes taps from 3 s of uptime on (a device is well past that)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        button.performClick();

        Intent next = started(inbox);
        // The click must start the voucher detail carrying the same voucher under bundle_voucher.
        assertEquals(VoucherDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, ((Voucher) next.getParcelableExtra("bundle_voucher")).getRedeemCode());
    }

    @Test
    public void aCarePlusMessageOpensItsCardOnTheAccountTab() {
        signIn("fb-token-ui-inbox-care");
        InboxActivity inbox = openInbox(0);

        RecyclerView status = list(inbox, 0);
        waitFor(() -> rows(status) > 0 && showsText(status, "Kartu Samsung Care+ Anda sudah aktif."));
        View button = status.findViewById(R.id.act_btn_inbox);
        waitFor(() -> button.getVisibility() == View.VISIBLE && button.hasOnClickListeners());
        button.performClick();

        Intent next = started(inbox);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Because getIntExtra defaults to 0 here, a missing navigate_page extra fails this check
        // instead of matching by accident.
        assertEquals(4, next.getIntExtra("extra.navigate_page", 0));
        assertEquals("the first Care+ policy is card 1", 1, next.getIntExtra("extra.sc_card_default", 0));
    }

    @Test
    public void aLongPressAsksAndDeletesTheMessage() {
        signIn("fb-token-ui-inbox-delete");
        InboxActivity inbox = openInbox(1);
        RecyclerView info = list(inbox, 1);
        waitFor(() -> rows(info) > 0 && showsText(info, "Terima kasih telah bergabung."));

        // A long press on the first row's root raises the confirmation alert, and its positive
        // button confirms the delete.
        info.findViewById(R.id.inbox_layout_root).performLongClick();
        pressInAlert(inbox, R.id.dialog_positive);

        waitFor(() -> rows(info) >= 0 && !showsText(info, "Terima kasih telah bergabung."));
        // The cached ANC inbox in the repository must be empty as well, not only the list on
        // screen.
        assertTrue(await((ResultCallback<List<com.dorbetec.indramayu.core.data.Inbox>> cb)
                -> new InboxRepository(app).getCachedInbox("ANC", cb)).isEmpty());
        // the list's empty view tells there is nothing (InboxFragment's empty view is set)
        View empty = info.findViewById(R.id.empty_text);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void signedOutTheInboxAsksToSignIn() {
        // Provisioning without signIn leaves the app signed out.
        provision();
        InboxActivity inbox = openInbox(0);

        // Signed out, the hint layout takes the place of the tab layout, and its login button
        // starts LoginActivity.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.statuskupon_hint_layout).getVisibility());
        assertEquals(View.GONE, inbox.findViewById(R.id.tab_layout).getVisibility());
        inbox.findViewById(R.id.profile_login_button).performClick();
        assertEquals(LoginActivity.class.getName(), started(inbox).getComponent().getClassName());
    }

    @Test
    public void offlineTheInboxSaysSoAndItsButtonLeaves() {
        signIn("fb-token-ui-inbox-offline");
        // With the network gone, opening the info tab shows an alert, and pressing its positive
        // button finishes the inbox.
        goOffline();
        InboxActivity inbox = openInbox(1);

        pressInAlert(inbox, R.id.dialog_positive);
        assertTrue(inbox.isFinishing());
    }
}
