/*
 * These tests drive the offer search screen for a signed-in user. Each one first waits until the
 * search fragment's section list contains the feed's PORTAL offer, which is the unfiltered list. A
 * text search sets the box and sends the keyboard's search action. A city filter opens the city
 * list from the intent the filter tap started, narrows and taps a row there, then hands that
 * screen's result back to the search screen with receiveResult.
 */
package com.dorbetec.indramayu.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.PermissionCheckerActivity;
import com.dorbetec.indramayu.view.offer.CityListFragment;
import com.dorbetec.indramayu.view.offer.CitySearchActivity;
import com.dorbetec.indramayu.view.offer.OfferSearchActivity;
import com.dorbetec.indramayu.view.offer.OfferSearchFragment;

import org.junit.Test;

import java.util.List;

import unnamed.CitySearchAdapter;
import unnamed.Navigator;

/** Offer search: the typed text filters by name, a city picked in the city list filters by city. */
public class OfferSearchTest extends OfferListTestBase {

    private OfferSearchActivity openSearch() {
        signIn("fb-search");
        return open(OfferSearchActivity.class, via(Navigator::openOfferSearch));
    }

    /** The text typed into the search box and sent from the keyboard. */
    private static void search(OfferSearchActivity screen, String text) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(text);
        // onEditorAction with IME_ACTION_SEARCH stands in for pressing search on the keyboard;
        // setText alone is not what the tests rely on to start the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theSearchTextFindsOffersByName() {
        OfferSearchActivity screen = openSearch();
        OfferSearchFragment search = fragment(screen, OfferSearchFragment.class);
        // Waiting for PORTAL makes sure the full, unfiltered list has loaded before any filter is
        // applied.
        waitFor(() -> listed(search.categoryAdapter).contains(OfferFeedTest.PORTAL));

        // The text ends in a space, and the result must be exactly the one offer OF-1003, because
        // the comparison is equality with a one-element list.
        search(screen, "online ");
        waitFor(() -> listed(search.categoryAdapter).equals(List.of(realId("OF-1003"))));
        // A text search leaves the city label at its default "Semua Kota".
        assertEquals("Semua Kota", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void aTextThatMatchesNothingShowsTheEmptyState() {
        OfferSearchActivity screen = openSearch();
        OfferSearchFragment search = fragment(screen, OfferSearchFragment.class);
        waitFor(() -> listed(search.categoryAdapter).contains(OfferFeedTest.PORTAL));

        search(screen, "tidakadapromo");
        RecyclerView list = screen.findViewById(R.id.list);
        // The empty state is a row inside the list itself, so the test waits for no offers, at
        // least one row, and a visible message_error view in the list.
        waitFor(() -> listed(search.categoryAdapter).isEmpty() && rows(list) > 0
                && list.findViewById(R.id.message_error) != null
                && list.findViewById(R.id.message_error).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.message_voucher_empty_state),
                ((TextView) list.findViewById(R.id.message_error)).getText().toString());
    }

    @Test
    public void aCityPickedFromTheListFiltersTheOffers() {
        OfferSearchActivity screen = openSearch();
        OfferSearchFragment search = fragment(screen, OfferSearchFragment.class);
        waitFor(() -> listed(search.categoryAdapter).contains(OfferFeedTest.PORTAL));

        screen.findViewById(R.id.ll_filter_city).performClick();
        Intent pick = started(screen, CitySearchActivity.class);
        CitySearchActivity cities = open(CitySearchActivity.class, pick);
        CityListFragment list = fragment(cities, CityListFragment.class);
        // The city adapter is read by reflection from the fragment's adapter field.
        CitySearchAdapter adapter = field(list, "adapter");
        waitFor(() -> adapter.getItems() != null && adapter.getItems().contains("Jakarta"));
        // "Semua Kota" is always the first entry, ahead of the real cities.
        assertEquals("Semua Kota", adapter.getItems().get(0));

        ((EditText) cities.findViewById(R.id.etSearch)).setText("jak");
        // Typing "jak" must leave exactly "Jakarta", so the match ignores the letter's case.
        waitFor(() -> adapter.getItems().equals(List.of("Jakarta")));
        // The intent clickItem returns is not used here; the tap has to set RESULT_OK on the city
        // screen.
        clickItem(adapter, 0, cities);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());

        // The city screen's result intent goes back against the same pick intent, as the system
        // would deliver it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("Jakarta", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
        // With Jakarta chosen, PORTAL drops out of the list while OF-1003 stays.
        waitFor(() -> !listed(search.categoryAdapter).contains(OfferFeedTest.PORTAL));
        assertTrue(listed(search.categoryAdapter).contains(realId("OF-1003")));
    }

    @Test
    public void theCurrentCityButtonAsksForTheLocation() {
        OfferSearchActivity screen = openSearch();
        fragment(screen, OfferSearchFragment.class);
        screen.findViewById(R.id.ll_filter_city).performClick();
        Intent pick = started(screen, CitySearchActivity.class);
        CitySearchActivity cities = open(CitySearchActivity.class, pick);
        fragment(cities, CityListFragment.class);

        cities.findViewById(R.id.btnGetCurrentCity).performClick();
        // The current-city button ends the city screen with result code 2000 and no data. Passing
        // that back makes the search screen start PermissionCheckerActivity.
        assertEquals(2000, shadowOf(cities).getResultCode());
        shadowOf(screen).receiveResult(pick, 2000, null);
        assertEquals(PermissionCheckerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The last screen of the class the activity started (the search screen asks for the location first). */
    private static Intent started(Activity screen, Class<? extends Activity> type) {
        // This drains every queued started intent and keeps the last one for the class. It returns
        // null if none matched, and the other intents are dropped from the queue too.
        Intent found = null;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }
}
