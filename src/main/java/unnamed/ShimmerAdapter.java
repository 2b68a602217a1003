/*
 * Fills a RecyclerView with placeholder items that play a shimmer animation, capped at 20 items.
 * Each position's view type is a layout resource id, taken from the span provider when one is set
 * and otherwise from the default. onCreateViewHolder inflates that layout inside a shimmer frame,
 * and onBindViewHolder starts the shimmer with the current ImageOptions. Setters change fields
 * only; the list is not notified, so changes show once items are created or bound again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * A simple adapter that shows shimmer views.
 */
public final class ShimmerAdapter extends RecyclerView.Adapter {

    private ImageOptions shimmerConfig;
    private int defaultSpanSize;
    private int spanCount;
    private int itemCount;
    /**
     * Zero forces the frame to wrap content in width; any other value keeps the layout's own
     * width.
     */
    private int wrapContent;
    private SpanSizeProvider spanProvider;

    public interface SpanSizeProvider {
        int getSpanSize(int spanCount, int position);
    }

    public ShimmerAdapter(int defaultSpanSize,
                          int itemCount,
                          int spanCount,
                          SpanSizeProvider spanProvider,
                          ImageOptions shimmerConfig,
                          int wrapContent) {
        this.defaultSpanSize = defaultSpanSize;
        this.itemCount = limitCount(itemCount);
        this.spanCount = spanCount;
        this.spanProvider = spanProvider;
        this.shimmerConfig = shimmerConfig;
        this.wrapContent = wrapContent;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int i) {
        // The returned value is later inflated as a layout, so the provider and default must
        // return layout resource ids.
        return spanProvider != null ? spanProvider.getSpanSize(spanCount, i) : defaultSpanSize;
    }

    public ShimmerViewHolder createHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View shimmerView = inflater.inflate(R.layout.recyclerview_shimmer_viewholder_layout, parent, false);
        if (wrapContent == 0)
            shimmerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With attachToRoot true, inflate returns the root it was given, so the cast to
        // ShimmerFrameLayout holds.
        return new ShimmerViewHolder((ShimmerFrameLayout) inflater.inflate(viewType, (ShimmerFrameLayout) shimmerView, true));
    }

    public void bindHolder(ShimmerViewHolder holder, int position) {
        // Runs on every bind, so a new config set through setShimmerConfig applies to rebound
        // items.
        holder.startShimmer(shimmerConfig);
    }

    public void setShimmerConfig(ImageOptions options) {
        this.shimmerConfig = options;
    }

    public void setDefaultSpanSize(int size) {
        defaultSpanSize = size;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = limitCount(itemCount);
    }

    /**
     * The span count is stored only to be passed to the provider for each position.
     */
    public void setSpanProvider(int spanCount, SpanSizeProvider provider) {
        this.spanCount = spanCount;
        this.spanProvider = provider;
    }

    private int limitCount(int toBeLimited) {
        // A request for 35 items gives 20, and 7 gives 7.
        return toBeLimited >= 20 ? 20 : toBeLimited;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShimmerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
