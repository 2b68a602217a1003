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
        entries.performItemClick(entries.getChildAt(position), position, position);
        settle();
    }

    private ListView detailList(ItemListActivity hub) {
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
        java.util.List<String> gifts = new OfferDao(app).getAllOffers().stream().filter(Offer::isGift)
                .map(Offer::getName).collect(Collectors.toList());
        assertTrue(gifts.size() > 0);
        assertEquals(gifts.size(), list.getAdapter().getCount());
        assertTrue(gifts.contains((String) list.getAdapter().getItem(0)));
        assertEquals(hub.getString(R.string.item_list_gift),
                ((TextView) hub.findViewById(R.id.item_detail_title)).getText().toString());
    }

    @Test
    public void anEntryWithoutStoredItemsShowsTheEmptyNote() {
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

        Intent card = shadowOf(hub).getNextStartedActivity();
        assertEquals(PrivelegeCardActivity.class.getName(), card.getComponent().getClassName());
        PrivelegeCardActivity shown = Robolectric.buildActivity(PrivelegeCardActivity.class, card).setup().get();
        assertEquals(profile.getName(), ((TextView) shown.findViewById(R.id.privilege_name)).getText().toString());
    }
}
