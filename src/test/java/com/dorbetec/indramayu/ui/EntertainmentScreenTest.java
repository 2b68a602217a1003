package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.entertainment.EntertainmentMenuFragment;
import com.dorbetec.indramayu.view.entertainment.VidioDetailActivity;

import org.junit.Test;

import unnamed.Navigator;

/** The dashboard's entertainment tab: the seeded videos and games, a video's detail, the reload throttle, offline. */
public class EntertainmentScreenTest extends InboxGameTestBase {

    private DashboardActivity dashboard;

    private EntertainmentMenuFragment openTab() {
        dashboard = open(DashboardActivity.class, via(host -> Navigator.openEntertainment(host, false)));
        return (EntertainmentMenuFragment) dashboard.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EntertainmentMenuFragment).findFirst().get();
    }


    @Test
    public void theGamesSectionShowsTheGameCarousel() {
        signInComplete("fb-token-ui-entertainment-games");
        EntertainmentMenuFragment tab = openTab();

        View pager = tab.getView().findViewById(R.id.fl_entertainment_menu_game_pager);
        waitFor(() -> showsText(pager, "Tebak Gambar"));
    }

    @Test
    public void aSyncWithinTheMinuteOnlyRebindsTheSections() {
        signInComplete("fb-token-ui-entertainment-throttle");
        EntertainmentMenuFragment tab = openTab();
        waitFor(() -> prefs().getVidioRequestTime() > 0);
        long synced = prefs().getVidioRequestTime();

        tab.loadContent(false);
        assertEquals(synced, prefs().getVidioRequestTime());
        assertTrue(System.currentTimeMillis() - synced < 60000);
    }

    @Test
    public void offlineARefreshSaysThereIsNoConnection() {
        signInComplete("fb-token-ui-entertainment-offline");
        goOffline();
        EntertainmentMenuFragment tab = openTab();

        tab.onRefresh();
        System.out.println("DEBUG-T throttle=" + prefs().getVidioRequestTime() + " connected=" + unnamed.ConnectivityUtil.isConnected(app));
        waitFor(() -> showsText(dashboard.getWindow().getDecorView(), app.getString(R.string.error_no_network_connection)));
    }
}
