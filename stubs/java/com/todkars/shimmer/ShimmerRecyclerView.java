// Stand-in for com.todkars:shimmer-recyclerview's ShimmerRecyclerView (JitPack only, not served
// here): a RecyclerView that, while showShimmer() is on, shows shimmering placeholder rows (the
// shimmer_recycler_layout row, item_count times) in place of its adapter's rows, and gives the
// adapter back on hideShimmer(). The placeholder rows come from unnamed.ShimmerAdapter.
package com.todkars.shimmer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.R;

import unnamed.ImageOptions;
import unnamed.ShimmerAdapter;

public class ShimmerRecyclerView extends RecyclerView {

    private final ShimmerAdapter shimmerAdapter;
    private RecyclerView.Adapter<?> actualAdapter;
    private boolean shimmering;

    public ShimmerRecyclerView(Context context) {
        this(context, null);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerRecyclerView);
        int layout = a.getResourceId(R.styleable.ShimmerRecyclerView_shimmer_recycler_layout,
                R.layout.shimmer_recycler_default_item);
        int count = a.getInt(R.styleable.ShimmerRecyclerView_shimmer_recycler_item_count, 5);
        int duration = a.getInt(R.styleable.ShimmerRecyclerView_shimmer_recycler_shimmer_duration, 1000);
        a.recycle();
        ImageOptions options = new ImageOptions.Builder().setDuration(duration).setAutoStart(true).build();
        // Width 0 wraps the row, as the horizontal strips need.
        shimmerAdapter = new ShimmerAdapter(layout, count, 1, null, options, 0);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmering) {
            super.setAdapter(adapter);
        }
    }

    public void showShimmer() {
        if (!shimmering) {
            shimmering = true;
            super.setAdapter(shimmerAdapter);
        }
    }

    public void hideShimmer() {
        if (shimmering) {
            shimmering = false;
            super.setAdapter(actualAdapter);
        }
    }

    public boolean isShimmerShowing() {
        return shimmering;
    }
}
