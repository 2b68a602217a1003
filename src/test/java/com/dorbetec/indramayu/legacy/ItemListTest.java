/*
 * Covers ItemListActivity's entry list: choose clicks a position in the ListFragment in item_list,
 * and the tests inspect what appears in item_detail_container or which activity is started.
 * Expected content is read from OfferDao, the signed-in Profile and AppSyncManager, so the checks
 * follow the stored data rather than fixed values. The last test starts from
 * AlarmNotificationActivity and checks that its button returns to the item list with the gift
 * entry chosen.
 */
package com.dorbetec.indramayu.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.ItemListActivity;
import com.dorbetec.indramayu.view.ItemListFragment;
import com.dorbetec.indramayu.view.PrivelegeCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.stream.Collectors;

import unnamed.ItemDetailFragment;
import unnamed.OfferDao;

/** The older hub: its entry list opens an entry's detail (the stored offers, vouchers) or the privilege card. */
public class ItemListTest extends LegacyTestBase {

    /** The item list as the intro opens it after a sign-in. */
    private ItemListActivity openItemList() {
        Intent intent = new Intent(app, ItemListActivity.class);
        intent.putExtra("after_login", true);
        ItemListActivity hub = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        settle();
        return hub;
    }

    private void choose(ItemListActivity hub, int position) {
        ListView entries = ((ListFragment) shownFragment(hub, R.id.item_list)).getListView();
        // performItemClick with the child at the position and the position as id runs the list's
        // click listener as a tap would; settling lets the detail fragment appear.
        entries.performItemClick(entries.getChildAt(position), position, position);
        settle();
    }

    private ListView detailList(ItemListActivity hub) {
        // The shown fragment is cast to ItemDetailFragment, so any other fragment in the container
        // throws ClassCastException here.
        ItemDetailFragment detail = (ItemDetailFragment) shownFragment(hub, R.id.item_detail_container);
        return detail.getView().findViewById(R.id.item_detail_list);
    }

    @Test
    public void choosingGiftListsTheStoredGiftOffers() {
        signIn("fb-token-legacy-items");
        ItemListActivity hub = openItemList();
        assertTrue(shownFragment(hub, R.id.item_list) instanceof ItemListFragment);
        choose(hub, ItemListActivity.POSITION_GIFT);

        ListView list = detailList(hub);
        // Expected names are the stored offers flagged gift, in any order; the list must hold as
        // many and its first item must be one of them.
        java.util.List<String> gifts = new OfferDao(app).getAllOffers().stream().filter(Offer::isGift)
                .map(Offer::getName).collect(Collectors.toList());
        // Stops a pass where both counts are zero.
        assertTrue(gifts.size() > 0);
        assertEquals(gifts.size(), list.getAdapter().getCount());
        assertTrue(gifts.contains((String) list.getAdapter().getItem(0)));
        assertEquals(hub.getString(R.string.item_list_gift),
                ((TextView) hub.findViewById(R.id.item_detail_title)).getText().toString());
    }

    @Test
    public void anEntryWithoutStoredItemsShowsTheEmptyNote() {
        // No sign-in happens in this test, and the voucher entry is expected to show an empty list
        // with item_detail_empty visible.
        ItemListActivity hub = openItemList();
        choose(hub, ItemListActivity.POSITION_VOUCHER);

        assertEquals(0, detailList(hub).getAdapter().getCount());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.item_detail_empty).getVisibility());
    }

    @Test
    public void theProfileEntryOpensThePrivilegeCardOfTheSignedInUser() {
        Profile profile = signIn("fb-token-legacy-card");
        ItemListActivity hub = openItemList();
        choose(hub, ItemListActivity.POSITION_PROFILE);

        // The profile entry starts PrivelegeCardActivity instead of changing the detail container;
        // building that activity from the same intent shows the profile's name.
        Intent card = shadowOf(hub).getNextStartedActivity();
        assertEquals(PrivelegeCardActivity.class.getName(), card.getComponent().getClassName());
        PrivelegeCardActivity shown = Robolectric.buildActivity(PrivelegeCardActivity.class, card).setup().get();
        assertEquals(profile.getName(), ((TextView) shown.findViewById(R.id.privilege_name)).getText().toString());
    }

    @Test
    public void theAboutEntryShowsTheUserAndTheLicencesAndItsButtonsSwitchThePage() {
        Profile profile = signIn("fb-token-legacy-about");
        ItemListActivity hub = openItemList();
        choose(hub, ItemListActivity.POSITION_ABOUT);

        assertTrue(shownFragment(hub, R.id.item_detail_container) instanceof com.dorbetec.indramayu.view.AboutFragment);
        assertTrue(hub.isAboutShowing());
        View about = shownFragment(hub, R.id.item_detail_container).getView();
        // The about page shows the signed-in email and loads the bundled open source licence page,
        // with that page's button hovered as the current choice.
        assertEquals("Email : " + profile.getEmailAddress(), ((TextView) about.findViewById(R.id.tv_email)).getText().toString());
        android.webkit.WebView page = about.findViewById(R.id.wvAbout);
        assertEquals("file:///android_asset/OpenSourceLicense.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(about.findViewById(R.id.bt_opensource).isHovered());

        // The service button loads the terms URL from AppSyncManager and moves the hovered state
        // to itself.
        about.findViewById(R.id.bt_service).performClick();
        assertEquals(new unnamed.AppSyncManager(app).getTermsDataSource().getUrl(), shadowOf(page).getLastLoadedUrl());
        assertTrue(about.findViewById(R.id.bt_service).isHovered());
        assertTrue(!about.findViewById(R.id.bt_opensource).isHovered());
    }

    @Test
    public void theBeaconOfferAlarmShowsTheOfferAndItsButtonOpensItsEntryInTheItemList() {
        signIn("fb-token-legacy-beacon");
        Offer gift = new OfferDao(app).getAllOffers().stream().filter(Offer::isGift).findFirst().get();
        // The summary is cleared before the offer goes into the intent, so the dialog receives the
        // empty value.
        gift.setSummary("");
        Intent alarm = new Intent(app, com.dorbetec.indramayu.view.AlarmNotificationActivity.class).putExtra("BUNDLE_OFFER", gift);
        com.dorbetec.indramayu.view.AlarmNotificationActivity shown =
                Robolectric.buildActivity(com.dorbetec.indramayu.view.AlarmNotificationActivity.class, alarm).setup().get();
        // The dialog is a fragment tagged notificationDialog, waited for after setup.
        androidx.fragment.app.DialogFragment dialog = waitForDialog(shown, "notificationDialog");
        // a title-only offer: its name as the title, no content text
        assertEquals(gift.getName(), ((TextView) dialog.getDialog().findViewById(R.id.title_text_view)).getText().toString());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.content_text_view).getVisibility());

        // The view button starts ItemListActivity and finishes the alarm activity.
        click(dialog.getDialog().findViewById(R.id.view_button));
        Intent next = shadowOf(shown).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shown.isFinishing());
        // the offer picks its entry when the item list is created
        assertEquals(ItemListActivity.POSITION_GIFT, Robolectric.buildActivity(ItemListActivity.class, next).create().get().getSavedPosition());
    }
}
