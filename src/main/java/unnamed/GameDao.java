package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles logic to get/set game.
 */
public class GameDao extends BaseDao<Game> {

  private static final Uri gameUri = DataContentProvider.gameUri;
  private GameMapper converter = new GameMapper();
  private BannerDao bannerDao;

  public GameDao(Context context) {
    super(context, gameUri);
    bannerDao = new BannerDao(context);
  }

  /**
   * state_flag 0 marks active games and 1 upcoming ones. Both time bounds are strict, so a game is
   * excluded at the exact millisecond it starts or ends.
   */
  public List<Game> getActiveGames() {
    long currentTime = TimeUtils.currentTimeMillis();
    List<Game> games = readList(query(
        "state_flag" + " = ? "
        + " AND " + "end_timestamp" + " > ?"
        + " AND " + "start_timestamp" + " < ?",
        new String[] { 
            String.valueOf(0),
            String.valueOf(currentTime),
            String.valueOf(currentTime)},
            "sort_order" + " ASC"),
            converter);
    for (Game game : games) {
      // One banner query per game.
      game.setBanners(bannerDao.getGameBanners(game.getId()));
    }
    return games;
  }

  private List<Game> getUpcomingGames() {
    long currentTime = TimeUtils.currentTimeMillis();
    List<Game> games = readList(query(
        "state_flag" + " = ? "
        + " AND " + "end_timestamp" + " > ?"
        + " AND " + "start_timestamp" + " > ?",
        new String[] { 
            String.valueOf(1),
            String.valueOf(currentTime),
            String.valueOf(currentTime)},
      "sort_order" + " ASC"),
      converter);
    for (Game game : games) {
      game.setBanners(bannerDao.getGameBanners(game.getId()));
    }
    return games;
  }

  /**
   * Gets the games flagged as upcoming whose time span contains the given time.
   */
  public List<Game> getGamesActiveAt(long timeMillis) {
    // Banners are not attached here, unlike getActiveGames.
    List<Game> games = readList(query(
        "state_flag" + " = ? "
        + " AND " + "start_timestamp" + " < ? "
        + " AND " + "end_timestamp" + " > ?",
        new String[] { 
            String.valueOf(1),
            String.valueOf(timeMillis),
            String.valueOf(timeMillis)},
      "sort_order" + " ASC"),
      converter);
    return games;
  }

  /**
   * Switches the games flagged as upcoming whose time span contains
   * the given time to the active flag.
   */
  public void deactivateGamesAt(long timeMillis) {
    ContentValues values = new ContentValues();
    // Moves matching games from flag 1 to 0, the flag getActiveGames reads.
    values.put("state_flag", 0);
    getContentResolver().update(gameUri, 
        values,
        "state_flag" + " = ? "
        + " AND " + "start_timestamp" + " < ? "
        + " AND " + "end_timestamp" + " > ?",
        new String[] { 
            String.valueOf(1),
            String.valueOf(timeMillis),
            String.valueOf(timeMillis)});
  }

  public Game getGameById(long id) {
    long currentTime = TimeUtils.currentTimeMillis();
    // Ignores state_flag; a game that has ended returns null. Banners are not loaded.
    Game game = readFirst(
        query("id" + " = ?" +
            " AND " + "end_timestamp" + " > ?", 
            new String[] { String.valueOf(id), String.valueOf(currentTime) }, null),
            converter);
    return game;
  }

  public Game getNextGame(long currentTime) {
    // Earliest-starting upcoming game that has not yet begun; null when none.
    Game game =  readFirst(query(
        "state_flag" + " = ? "
        + " AND " + "start_timestamp" + " > ?"
        + " AND " + "end_timestamp" + " > ?",
        new String[] { 
            String.valueOf(1),
            String.valueOf(currentTime),
            String.valueOf(currentTime)},
      "start_timestamp" + " ASC"),
      converter);
    return game;
  }

  /**
   * Merges the given game list. This method does not commit the changes.
   * This method takes the flag value to set the new games that will be
   * saved in the database.
   */
  private void mergeGames(
      List<Game> newGames,
      List<Game> oldGames,
      ArrayList<ContentProviderOperation> batch,
      int stateFlag,
      boolean isAllOrphanDeleted) {

      Map<Long, Game> oldGamesMap = new HashMap<Long, Game>();
      for (Game g : oldGames) {
        // With duplicate ids among old games, the last one wins.
        oldGamesMap.put(g.getId(), g);
      }

      for (Game newGame : newGames) {
        // Set the state flag for the new game.
        newGame.setSequence(stateFlag);

        Game oldGame  = oldGamesMap.get(newGame.getId());
        if (oldGame != null) {
          queueGameUpdate(newGame, batch);
          // Matched ids leave the map, so what remains are old games absent from the new list. A
          // second new game with an already matched id finds no entry and is queued as an insert.
          oldGamesMap.remove(newGame.getId());
        } else {
          queueGameInsert(newGame, batch);
        }
      }

      // Without this flag, old games missing from the new list stay in the table.
      if (isAllOrphanDeleted) {
        for (Game g : oldGamesMap.values()) {
          queueGameDelete(g, batch);
        }
      }
    }

  /**
   * Inserts a {@link List} of games.
   * All the given games are flagged as active.
   */
  public void replaceGames(List<Game> newGames) {
    long currentTime = TimeUtils.currentTimeMillis();
    ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
    // Only currently active games are compared; upcoming rows are touched here only by the expiry
    // delete.
    List<Game> oldGames = getActiveGames();    
    mergeGames(newGames, oldGames, batch, 0, true);  
    queueExpiredGamesDelete(currentTime, batch);
    applyBatch(batch);
  }

  /**
   * Inserts a {@link List} of games and activate them if current time is bigger than game time start.
   */
  public void refreshGames(List<Game> newGames) {
    long currentTime = TimeUtils.currentTimeMillis();
    List<Game> startedGames = new ArrayList<Game>();
    List<Game> upcomingGames = new ArrayList<Game>();
    for (Game game : newGames) {
      // A game starting exactly now counts as upcoming.
      if(currentTime > game.getStartTimestamp()) {
        startedGames.add(game);
      } else {
        upcomingGames.add(game);
      }
    }
    ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
    // Get old games
    List<Game> oldUpcomingGames = getUpcomingGames();
    List<Game> oldActiveGames = new ArrayList<Game>(getActiveGames());
    oldActiveGames.addAll(getGamesActiveAt(currentTime));

    // This merge must run first: an old upcoming game that has since started is read with the
    // old active games, so the next merge updates it to the active flag.
    mergeGames(upcomingGames, oldUpcomingGames, batch, 1, true);  
    // False keeps active games missing from newGames, so a partial list does not remove them.
    mergeGames(startedGames, oldActiveGames, batch, 0, false);
    queueExpiredGamesDelete(currentTime, batch);
    applyBatch(batch);
  }

  private void queueGameUpdate(
      Game game, ArrayList<ContentProviderOperation> batch) {
    ContentProviderOperation opt = ContentProviderOperation
        .newUpdate(gameUri)
        .withSelection("id" + " = ?",
            new String[] { String.valueOf(game.getId()) })
            .withValues(converter.toValues(game))
            .withYieldAllowed(true)
            .build();
    batch.add(opt);

    // All banners of the game are replaced, not merged.
    bannerDao.replaceGameBanners(game.getId(), game.getBanners(), batch);
  }

  private void queueGameInsert(Game game,
      ArrayList<ContentProviderOperation> batch) {
    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(gameUri).withValues(converter.toValues(game))
        .withYieldAllowed(true).build();
    batch.add(opt);

    bannerDao.queueGameBanners(game.getId(), game.getBanners(), batch);
  }

  private void queueGameDelete(Game game,
      ArrayList<ContentProviderOperation> batch) {

    // Delete game on the content provider.
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(gameUri)
        .withSelection("id" + " = ?",
            new String[] { String.valueOf(game.getId()) })
            .withYieldAllowed(true)
            .build();
    batch.add(opt);

    // Delete the associated banners on the
    // content provider.
    bannerDao.deleteGameBanners(game.getId(), batch);
  }

  private void queueExpiredGamesDelete(long currentTime, 
      ArrayList<ContentProviderOperation> batch) {
    // Delete games which end timestamp are less than current time
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(gameUri)
        .withSelection("end_timestamp" + " < ?",
            new String[] { String.valueOf(currentTime) })
            .withYieldAllowed(true)
            .build();
    batch.add(opt);

    bannerDao.deleteOrphanBanners(batch);
  }

}
