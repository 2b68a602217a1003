/*
 * Lists the offers of one category, opened through the navigator after offers and deal categories
 * are synced for a fresh user. The nearby category, id 4, depends on location. The tests reach the
 * fragment's location helper by reflection and feed its callback either a fix or an availability
 * report. They then wait for the adapter to list or leave out offers by place. Without the
 * location permission, a toast is expected once the permission request returns.
 */
package com.dorbetec.indramayu.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.OfferCategory;
import com.dorbetec.indramayu.view.offer.OfferCategoryActivity;
import com.dorbetec.indramayu.view.offer.OfferCategoryFragment;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.Navigator;
import unnamed.OfferCategoryDao;

/** The offers of one category, and the nearby ones (category 4), as the category screen lists them. */
public class OfferCategoryTest extends OfferListTestBase {

    /**
     * Signs in with a token that embeds the category id, syncs one offer and the deal categories,
     * and returns the fragment of the opened category screen. get() throws NoSuchElementException
     * when no stored category has this id.
     */
    private OfferCategoryFragment openCategory(int id) {
        signIn("fb-category-" + id);
        syncedOffer(NORMAL);
        await((unnamed.ResultCallback<List<com.dorbetec.indramayu.core.data.DealsCategory>> cb) ->
                new unnamed.DealsCategoryRepository(app).syncDealsCategories(false, cb));
        OfferCategory category = new OfferCategoryDao(app).findAll(true).stream()
                .filter(c -> c.getCategoryId() == id).findFirst().get();
        OfferCategoryActivity screen = open(OfferCategoryActivity.class, via(host -> Navigator.openOfferCategory(host, category)));
        return fragment(screen, OfferCategoryFragment.class);
    }

    @Test
    public void aCategoryListsItsOffersOnly() {
        OfferCategoryFragment shopping = openCategory(3);
        // Waits for at least two rows, since the adapter fills after the screen opens.
        waitFor(() -> listed(shopping.categoryAdapter).size() >= 2);
        assertTrue(listed(shopping.categoryAdapter).containsAll(List.of(realId("OF-1003"), OfferFeedTest.PORTAL)));
        // Every listed offer must belong to category 3, so any row from another category fails
        // here.
        for (String id : listed(shopping.categoryAdapter)) {
            assertEquals("3", String.valueOf(new unnamed.OfferDao(app).findById(id).getCategory()));
        }
        // the shopping category has no "available only" switch
        assertEquals(View.GONE, shopping.getView().findViewById(R.id.ll_show_available).getVisibility());
    }

    @Test
    public void nearbyListsTheOffersAroundTheDevice() throws Exception {
        // Granted before opening, so the nearby screen goes on to request a fix.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OfferCategoryFragment nearby = openCategory(4);

        Location here = new Location("fused");
        here.setLatitude(-6.3280);
        here.setLongitude(108.3250);
        // Reaches the private callback through the helper, so a fix can be delivered without a
        // location provider.
        LocationCallback fix = field(field(nearby, "locationHelper"), "locationCallback");
        // A single fix at these coordinates; the list is then expected to filter by distance from
        // it.
        fix.onLocationResult(LocationResult.create(List.of(here)));

        // the stamp card's outlets are in Indramayu; the online shopping voucher has no place
        waitFor(() -> listed(nearby.categoryAdapter).contains(realId("OF-3001"))
                && !listed(nearby.categoryAdapter).contains(realId("OF-1003")));
    }

    @Test
    public void nearbyWithLocationSwitchedOffListsAroundTheLastKnownPlace() throws Exception {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OfferCategoryFragment nearby = openCategory(4);
        // The saved last location is what the list is expected to use once the provider reports
        // location as off.
        prefs().saveLastLocationLatitude(-6.3280);
        prefs().saveLastLocationLongitude(108.3250);

        // the fused provider says location is off (availability codes from 1000 up)
        LocationCallback fix = field(field(nearby, "locationHelper"), "locationCallback");
        // Built by reflection through the first declared constructor, so this depends on that
        // constructor's parameter list.
        java.lang.reflect.Constructor<?> availability = LocationAvailability.class.getDeclaredConstructors()[0];
        availability.setAccessible(true);
        fix.onLocationAvailability((LocationAvailability) availability.newInstance(1000, 1, 1, 0L, null));
        waitFor(() -> listed(nearby.categoryAdapter).contains(realId("OF-3001")));
        // No toast at all is expected; a permission message here would mean the off state was
        // taken for a missing permission.
        assertNull("not told the permission is missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyWithoutTheLocationPermissionSaysWhy() {
        OfferCategoryFragment nearby = openCategory(4);
        // Without the permission, the screen starts an activity to ask for it; that intent is read
        // so a result can be returned for it.
        Intent ask = shadowOf(nearby.getActivity()).getNextStartedActivity();

        // Returns a result for that request with no data; the permission error toast is expected
        // to follow.
        shadowOf(nearby.getActivity()).receiveResult(ask, 103, null);
        assertEquals(app.getString(R.string.error_message_local_location_permission), ShadowToast.getTextOfLatestToast());
    }
}
