package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.Game;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Games: downloaded from the games endpoint into GameDao, and read back from it.
 */
public class GameRepository extends ApiBase {
    private GameDao gameStore;
    private BannerDao bannerStore;

    public GameRepository(Context context) {
        super(context);
        gameStore = new GameDao(getAppContext());
        bannerStore = new BannerDao(getAppContext());
    }

    /**
     * Downloads the games, replaces the stored active ones and returns the active games now stored.
     */
    public void loadGames(final ResultCallback<List<Game>> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getGames(new Callback<ApiResponse<GameList>>() {
            @Override
            public void success(final ApiResponse<GameList> result, Response response) {
                executeAsync(callback, new ValueSupplier<List<Game>>() {
                    @Override
                    public List<Game> call() {
                        if (result != null && result.getData() != null && result.getData().getGames() != null) {
                            gameStore.replaceGames(result.getData().getGames());
                        }
                        return gameStore.getActiveGames();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /**
     * Local read of the active games.
     */
    public void getGames(ResultCallback<List<Game>> callback) {
        executeAsync(callback, new ValueSupplier<List<Game>>() {
            @Override
            public List<Game> call() {
                return gameStore.getActiveGames();
            }
        });
    }

    /**
     * Active games that have a banner no wider than maxWidth px.
     */
    public void fetchBannerGames(ResultCallback<List<Game>> callback, final int maxWidth) {
        executeAsync(callback, new ValueSupplier<List<Game>>() {
            @Override
            public List<Game> call() {
                List<Game> games = new ArrayList<>();
                for (Game game : gameStore.getActiveGames()) {
                    if (bannerStore.getGameBannerRatio0(game.getId(), maxWidth) != null
                            || bannerStore.getGameBannerRatio1(game.getId(), maxWidth) != null) {
                        games.add(game);
                    }
                }
                return games;
            }
        });
    }

    /**
     * Runs on the caller's thread; null when no game has this id.
     */
    public Game getGame(long gameId) {
        return gameStore.getGameById(gameId);
    }
}
