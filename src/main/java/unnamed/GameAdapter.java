/*
 * Binds game cards with a banner image and an overlay that holds play and snk buttons. At most one
 * card is selected at a time: tapping a banner stores its position in selectedPosition and
 * refreshes the old and new items. bindGame then shows the overlay only on the card whose position
 * matches. Tapping the overlay hides it and clears the selection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Game;

import java.util.List;

public class GameAdapter extends BaseListAdapter<Game> {
    /**
     * -1 means no card is selected.
     */
    private int selectedPosition = -1;
    private Context context;
    private BannerRepository bannerRepository;

    public GameAdapter(Context context, int layout, List<Game> items) {
        super(layout, items);
        this.context = context;
        this.bannerRepository = new BannerRepository(this.context);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, Game entity) {
        bindGame(holder, entity);
    }

    /**
     * For example, with card 2 selected and card 5 tapped, items 2 and 5 are refreshed, so card 2
     * drops its overlay and card 5 shows it.
     */
    private void onItemClick(ItemViewHolder holder, View view) {
        int previous = selectedPosition;
        selectedPosition = holder.getItemPosition();
        refreshItem(previous);
        refreshItem(selectedPosition);
    }

    /**
     * The overlay is hidden on this view directly rather than through a refresh, and the selection
     * is cleared so the next bind keeps it hidden.
     */
    private void hideOverlay(View overlayView, View view) {
        overlayView.setAlpha(0);
        selectedPosition = -1;
        overlayView.setVisibility(View.GONE);
    }

    private void onPlayClick(Game game, ItemViewHolder holder, View view) {
        AnalyticsTracker.trackGame(context, "game_play_button", Long.toString(game.getId()), null, null, null);
        // The false flag here differs from the true passed when a game is opened from a deeplink.
        Navigator.openGameWebView((Activity) holder.itemView.getContext(), game, false);
    }

    private void onSnkClick(ItemViewHolder holder, Game game, View view) {
        BottomDialog bottomDialog = new BottomDialog((Activity) holder.itemView.getContext());
        bottomDialog.newInstance((Activity) holder.itemView.getContext()).initView().bindGame(game).showDialog();
        AnalyticsTracker.trackGame(context, "game_snk", Long.toString(game.getId()), null, null, null);
    }

    protected void bindGame(final ItemViewHolder holder, final Game game) {
        ImageView bannerImage = (ImageView) holder.getView(R.id.game_poster_image_view);
        View playButton = holder.getView(R.id.card_button_play);
        View snkButton = holder.getView(R.id.card_button_snk);
        View overlayView = holder.getView(R.id.overlay_view);

        // The full screen width, with no margin taken off, is the size used to pick the banner.
        int cWidth = DisplayUtils.getScreenWidth(context);

        final Banner banner = bannerRepository.findById(game.getId(), cWidth);

        float imageRatio;
        float frameScale;
        if (DisplayUtils.isDarkMode((Activity) context)) {
            imageRatio = .3f;
            frameScale = .6f;
        } else {
            imageRatio = .9f;
            frameScale = .8f;
        }

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setDuration(1000L)
                .setBaseAlpha(imageRatio)
                .setHighlightAlpha(frameScale)
                .setDirection(0)
                .setAutoStart(true)
                .build();

        ImageTransition imageTransition = new ImageTransition();
        imageTransition.setOptions(imageOptions);

        (banner != null && !TextUtils.isEmpty(banner.getUrl())
                ? ImageLoader.with(bannerImage.getContext()).load(banner.getUrl())
                : ImageLoader.with(bannerImage.getContext()).load(R.drawable.image_game_dummy))
                .error(R.drawable.image_game_dummy)
                .placeholder(imageTransition)
                .centerCrop()
                .dontAnimate()
                .into(bannerImage);

        // Selection is recomputed on every bind, so a recycled view never keeps an overlay from an
        // earlier item.
        holder.itemView.setSelected(selectedPosition == holder.getItemPosition());

        if (holder.itemView.isSelected()) {
            // show the overlay
            overlayView.setVisibility(View.VISIBLE);
            // The overlay fades in over 100 milliseconds from its current alpha, which is 0 after
            // an earlier hide.
            overlayView.animate().alpha(1).setDuration(100);
            overlayView.animate().alpha(1);
        } else {
            // hide the overlay
            overlayView.setAlpha(0);
            overlayView.setVisibility(View.GONE);
        }

        bannerImage.setOnClickListener(view -> onItemClick(holder, view));
        overlayView.setOnClickListener(view -> hideOverlay(overlayView, view));
        playButton.setOnClickListener(view -> onPlayClick(game, holder, view));
        snkButton.setOnClickListener(view -> onSnkClick(holder, game, view));
    }
}
