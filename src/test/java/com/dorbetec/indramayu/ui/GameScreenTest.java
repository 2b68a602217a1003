/*
 * Checks the game list and the game web view against the seeded backend. The list opened by
 * Navigator.openGameList shows one game, and its play button starts the web view with that game as
 * a parcelable extra. The web view loads the backend's game page and hands the overridden link to
 * a separate screen. A second test checks that back asks through an alert before finishing.
 */
package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.view.game.GameListActivity;
import com.dorbetec.indramayu.view.game.GameWebViewActivity;

import org.junit.Test;

import unnamed.Navigator;

/** Games: the list shows the seeded (active) games, a game opens in its web view, back asks before closing it. */
public class GameScreenTest extends InboxGameTestBase {

    @Test
    public void theGameListShowsTheActiveGamesAndPlayOpensTheGame() {
        signIn("fb-token-ui-games");
        GameListActivity list = open(GameListActivity.class, via(Navigator::openGameList));

        RecyclerView grid = list.findViewById(R.id.game_list);
        // Exactly one row: only the active seeded game is listed.
        waitFor(() -> rows(grid) == 1);
        grid.findViewById(R.id.card_button_play).performClick();

        Intent play = started(list);
        assertEquals(GameWebViewActivity.class.getName(), play.getComponent().getClassName());
        Game game = play.getParcelableExtra("BUNDLE_GAME");
        assertEquals("Tebak Gambar", game.getTitle());
        GameWebViewActivity web = open(GameWebViewActivity.class, play);
        String loaded = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL must start with the backend's static game page and contain 801.
        assertTrue(loaded, loaded.startsWith(backend.baseUrl() + "/static/games/tebak.html") && loaded.contains("801"));

        // a PDF on another site opens outside the app, without the user's session
        WebView page = web.findViewById(R.id.web_view);
        // The client is called directly; true means the web view does not load the link, and the
        // intent started for it is checked next.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://files.example/rules.pdf"));
        assertEquals("https://files.example/rules.pdf", started(web).getDataString());
    }

    @Test
    public void backAsksBeforeClosingTheGame() {
        signIn("fb-token-ui-games-back");
        // The game comes from the repository's load rather than the list screen, then goes through
        // Navigator.
        Game game = await(new unnamed.GameRepository(app)::loadGames).get(0);
        GameWebViewActivity web = open(GameWebViewActivity.class, via(host -> Navigator.openGameWebView(host, game, false)));

        // Goes through the dispatcher's registered callbacks, as a real back press does.
        web.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(web.isFinishing());
        // The positive button confirms closing.
        pressInAlert(web, R.id.dialog_positive);
        assertTrue(web.isFinishing());
        // Finishing must not start another screen.
        assertNull("a game opened in the app goes back to where it was", shadowOf(web).getNextStartedActivity());
    }
}
