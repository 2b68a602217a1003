/*
 * Binds video content items into cards with a title, a highlight chip and a banner image, and
 * opens the content's detail screen on tap after logging the click. The banner is looked up by the
 * content id and a width based on the screen, and a dummy poster is used when none is found.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.VidioContent;

import java.util.List;

public class EntertainmentBannerAdapter extends BaseListAdapter<VidioContent> {
    /**
     * Mirrors the size of the last non-null list passed to setItems; a null list leaves the old
     * count.
     */
    private int itemCount = 0;
    private Context context;
    private BannerRepository bannerRepository;
    private VidioContentMapper timeFormatter;

    private String source;

    public EntertainmentBannerAdapter(Context context, int layout, List<VidioContent> items, String source) {
        super(layout, items);
        this.context = context;
        this.bannerRepository = new BannerRepository(this.context);
        this.timeFormatter = new VidioContentMapper();

        this.source = source;
    }

    @Override
    public void setItems(List<VidioContent> items) {
        super.setItems(items);
        if (items != null)
            itemCount = items.size();
    }

    @Override
    protected void bindItem(ItemViewHolder holder, VidioContent entity) {
        bindBanner(holder, entity);
    }

    protected void bindBanner(ItemViewHolder holder, final VidioContent content) {
        // The views are fetched from the holder on each bind, because the holder may be reused for
        // another item.
        MaterialCardView cardContainer = (MaterialCardView) holder.getView(R.id.vidio_card);
        ImageView bannerImage = (ImageView) holder.getView(R.id.vidio_poster_image_view);
        View highlightIndicator = holder.getView(R.id.vidio_chip);
        TextView titleText = (TextView) holder.getView(R.id.vidio_text_view);

        // Ten density-independent pixels on each side are converted to pixels; at density 2.0 this
        // is 40, so a 1080-pixel screen gives a card width of 1040.
        float totalHorizontalMargin = 10 * 2 * context.getResources().getDisplayMetrics().density;
        int cWidth = (int) (DisplayUtils.getScreenWidth(context) - totalHorizontalMargin);

        CardStyler.applyCardColors(context, cardContainer);

        float imageRatio;
        float frameScale;
        // Dark mode lowers both alpha values of the image options; the cast requires the context
        // to be an Activity.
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
                .setDropoff(2F)
                .setShape(1)
                .setAutoStart(true)
                .build();

        ImageTransition imageTransition = new ImageTransition();
        imageTransition.setOptions(imageOptions);

        highlightIndicator.setVisibility(content.isHighlight() ? View.VISIBLE : View.GONE);
        titleText.setText(content.getTitle());

        // A null banner loads the dummy poster, which also serves as the placeholder and error
        // image.
        final Banner banner = new BannerRepository(context).findByRank(content.getVidioId(), cWidth);
        (banner != null
                ? ImageLoader.with(bannerImage.getContext()).load(banner.getUrl())
                : ImageLoader.with(bannerImage.getContext()).load(R.drawable.image_poster_dummy))
                .placeholder(R.drawable.image_poster_dummy)
                .error(R.drawable.image_poster_dummy)
                .centerCrop()
                .dontAnimate()
                .into(bannerImage);

        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click event carries the banner URL when one was found and null otherwise.
                String imageUrl = null;
                if (banner != null) {
                    imageUrl = banner.getUrl();
                }

                AnalyticsTracker.trackVideo(context, "home_entertainment_info_package_click", source,
                        Long.valueOf(content.getVidioId()), content.getTitle(), imageUrl, null, null);
                Navigator.openVidioDetail((Activity) context, content);

            }
        });
    }
}
