/*
 * Hosts the game list screen by setting the activity layout and title, then placing a new
 * GameListFragment in the game_list_content container.
 */
package com.dorbetec.indramayu.view.game;

import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class GameListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);

        getSupportActionBar().setTitle(R.string.title_activity_games_list);
        GameListFragment gameListFragment = new GameListFragment();
        // replace swaps out any fragment already in the container; this runs on every onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.game_list_content, gameListFragment).commit();
    }

}
