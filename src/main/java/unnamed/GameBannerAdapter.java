/*
 * Feeds a looping banner pager with one page per game. Each page is a card sized by setItemSize
 * that shows the game's banner image or a default picture. The looping base gets the true number
 * of games from getRealCount. instantiateItem receives positions beyond that count and folds them
 * back onto the list with a modulo. Tapping a page logs an analytics event and opens the game in a
 * web view. Pages created before setGames are added to the container but left unbound.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.jude.rollviewpager.RollPagerView;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Game;

import java.util.List;

public class GameBannerAdapter extends LoopingPagerAdapter {

    private Context context;

    private CardView cardView;
    private ImageView bannerImage;

    /**
     * Card size in pixels, applied to every page. Both values stay 0 until setItemSize is called,
     * and a 0 by 0 card has no visible area.
     */
    private int itemWidth;
    private int itemHeight;
    private BannerRepository bannerRepository;

    private List<Game> games;

    public GameBannerAdapter(Context context, RollPagerView rollPagerView) {
        super(rollPagerView);
        this.context = context;
        bannerRepository = new BannerRepository(this.context);
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    @Override
    //properti ini secara default mengembalikan nilai 0
    protected int getRealCount() {
        // With no game list set, this reports 0 pages to the looping base.
        return games != null ? games.size() : 0;
    }

    @Override
    public View createItemView(ViewGroup container, int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.item_banner, null);
        cardView = view.findViewById(R.id.banner);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        lp.gravity = Gravity.CENTER;
        cardView.setLayoutParams(lp);

        container.addView(view);

        if (games != null) {
            // Maps the looping position onto the game list. For example, with 3 games, position 7
            // shows game 7 % 3 = 1.
            int newPosition = position % getRealCount();
            bindBanner(view, games.get(newPosition));
        }

        return view;
    }

    public void setGames(List<Game> games) {
        this.games = games;
    }

    /**
     * Mengikat data banner ke komponen view
     */
    private void bindBanner(View view, Game game) {
        bannerImage = view.findViewById(R.id.game_image);
        bannerImage.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The click handler keeps the game bound to this page, so the tracked id and the opened
        // game always match the picture shown.
        view.setOnClickListener((v) -> onBannerClick(game, view, v));

        final int screenWidth = DisplayUtils.getScreenWidth(context);
        // The banner is looked up by game id and screen width. A missing banner or an empty URL
        // falls back to the default game image.
        Banner banner = bannerRepository.findById(game.getId(), screenWidth);
        if (banner != null && !TextUtils.isEmpty(banner.getUrl())) {
            // The same default image fills the loading state and the failed-load state.
            ImageLoader.with(bannerImage.getContext()).load(banner.getUrl())
                    .placeholder(R.drawable.img_game_default_ic).error(R.drawable.img_game_default_ic)
                    .centerCrop().into(bannerImage);
        } else {
            bannerImage.setImageResource(R.drawable.img_game_default_ic);
        }
    }

    private void onBannerClick(Game game, View view, View v) {

        // The event carries the game id as a string. The three remaining fields are sent as null.
        AnalyticsTracker.trackGame(
                context, "game_play_button",
                Long.toString(game.getId()),
                null, null, null
        );
        // The cast requires the page's context to be an Activity, since the view was inflated from
        // the pager container's context.
        Navigator.openGameWebView((Activity) view.getContext(), game, false);
    }

}
