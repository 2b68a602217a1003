package unnamed;

import com.dorbetec.indramayu.core.data.Game;

import java.util.List;

/**
 * The data of the games endpoint.
 */
public class GameList {
    @DataField(name = "games")
    private List<Game> games;

    public List<Game> getGames() {
        return games;
    }
}
