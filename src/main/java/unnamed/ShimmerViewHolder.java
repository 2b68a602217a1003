/*
 * Holds a shimmer frame as its item view, and on each bind applies the shimmer from the given
 * options and starts it.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * A simple holder that starts a shimmer on bind.
 */
final class ShimmerViewHolder extends RecyclerView.ViewHolder {
    private final ShimmerFrameLayout shimmer;

    ShimmerViewHolder(ShimmerFrameLayout itemView) {
        super(itemView);
        shimmer = itemView;
    }

    final void startShimmer(final ImageOptions options) {
        // setShimmer returns the frame, so the start call runs on the same view; options must be
        // non-null.
        shimmer.setShimmer(options.getShimmer()).startShimmer();
    }
}
