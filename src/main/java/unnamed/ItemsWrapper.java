package unnamed;

import com.dorbetec.indramayu.core.data.Game;

import java.util.List;

/**
 * The {@code data} of the offer endpoints: the items, the server's data version and, on the
 * next-days sync, the game list.
 */
public class ItemsWrapper<T> {
    @DataField("items")
    private List<T> items;

    @DataField("version")
    private long version;

    @DataField("games")
    private List<Game> games;

    public List<T> getItems() {
        return items;
    }

    public long getVersion() {
        return version;
    }

    public List<Game> getGames() {
        return games;
    }
}
