/*
 * Shows every loaded game in a three-column grid. onCreate creates the empty backing list and the
 * repository. onViewCreated builds the adapter over that list, attaches it with a grid layout
 * manager and starts the load. A successful load replaces the adapter's items and refreshes the
 * grid.
 */
package com.dorbetec.indramayu.view.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.GameAdapter;
import unnamed.GameRepository;
import unnamed.ResultCallback;

public class GameListFragment extends BaseFragment {
    @InjectView(R.id.game_list) protected RecyclerView mRecyclerView;

    private GameRepository gameLoader;
    private GameAdapter adapter;
    /**
     * Handed to the adapter at construction; it starts empty, so the grid is blank until the first
     * load finishes.
     */
    private List<Game> games;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        games = new ArrayList<>();
        gameLoader = new GameRepository(activity);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_game_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new GameAdapter(activity, R.layout.list_item_game_pager, games);
        mRecyclerView.setAdapter(adapter);
        // Three columns, so for example seven games fill two full rows and one game on a third
        // row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        // The load starts each time the view is created, so recreating the view fetches the games
        // again.
        loadGames();
    }

    private void loadGames() {
        gameLoader.loadGames(new ResultCallback<List<Game>>() {
            @Override public void onSuccess(List<Game> data) {
                // Results that arrive while isAdded() returns false are dropped.
                if (!isAdded()) {
                    return;
                }

                // The adapter must be notified after its items change, or the grid keeps drawing
                // the old rows.
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
            }

            // Load errors are reported to the user; the grid keeps whatever it showed before.
            @Override public void onError(Throwable error) {
                if (!isAdded()) {
                    return;
                }
                BaseActivity.showError(activity, error);
            }
        });
    }

}
