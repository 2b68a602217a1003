package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: one row layout bound per item, plus optional header, footer and empty
 * views (the shape of the BaseRecyclerViewAdapterHelper adapter the screens were written against).
 * <p>
 * Rows, in order: the header block (all header views in one vertical LinearLayout), the items,
 * the footer block. While there are no items and an empty view is set, the empty view takes the
 * items' place (with the header and footer blocks only when asked for, see
 * {@link #setEmptyView(boolean, boolean, View)}).
 * <p>
 * Subclasses bind a row in {@link #bindItem} (also reachable under the name {@link #convert}).
 */
public class ItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    public static final int HEADER_VIEW = 0x111;
    public static final int FOOTER_VIEW = 0x333;
    public static final int EMPTY_VIEW = 0x555;

    /**
     * Set by subclasses that know their host; otherwise taken from the RecyclerView when the first
     * row is created.
     */
    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutResId;
    protected List<T> items;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty;
    private boolean footerAndEmpty;

    public ItemAdapter(int layoutResId, List<T> items) {
        this.layoutResId = layoutResId;
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public ItemAdapter(List<T> items) {
        this(0, items);
    }

    // ---- data ----

    /**
     * Replaces the items (null means none) and redraws the list.
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public void setNewData(List<T> items) {
        setItems(items);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The item at this position (header rows not counted), or null outside the list.
     */
    public T getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Redraws one item, given by its position among the items; a negative position (no item) is
     * ignored.
     */
    public void refreshItem(int position) {
        if (position >= 0) {
            notifyItemChanged(position + getHeaderLayoutCount());
        }
    }

    // ---- header, footer, empty view ----

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = createBlock(header);
        }
        detach(header);
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) {
            int position = getHeaderViewPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = createBlock(footer);
        }
        detach(footer);
        footerLayout.addView(footer);
        if (footerLayout.getChildCount() == 1) {
            int position = getFooterViewPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
    }

    /**
     * The block holding every header view, or null before the first header is added.
     */
    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * The adapter's root view, the one the screens look their header sections and list states up
     * in: the header block, or the empty view on a list without header (null while it has neither).
     */
    public View getRootView() {
        return headerLayout != null ? headerLayout : getEmptyView();
    }

    /**
     * The first header view added, or null when there is none.
     */
    public View getHeaderView() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? headerLayout.getChildAt(0) : null;
    }

    public LinearLayout getFooterLayout() {
        return footerLayout;
    }

    public void setEmptyView(View emptyView) {
        boolean insert = false;
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            emptyLayout.setLayoutParams(layoutParams);
            insert = true;
        }
        emptyLayout.removeAllViews();
        detach(emptyView);
        emptyLayout.addView(emptyView);
        if (insert && getEmptyViewCount() == 1) {
            int position = headerAndEmpty && getHeaderLayoutCount() != 0 ? 1 : 0;
            notifyItemInserted(position);
        }
    }

    /**
     * Sets the empty view and whether the header and footer blocks stay on screen beside it.
     */
    public void setEmptyView(boolean headerAndEmpty, boolean footerAndEmpty, View emptyView) {
        this.headerAndEmpty = headerAndEmpty;
        this.footerAndEmpty = footerAndEmpty;
        setEmptyView(emptyView);
    }

    /**
     * The view given to setEmptyView, or null when none was set.
     */
    public View getEmptyView() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 ? emptyLayout.getChildAt(0) : null;
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * 1 while the empty view takes the items' place: an empty view is set and there are no items.
     */
    public int getEmptyViewCount() {
        if (emptyLayout == null || emptyLayout.getChildCount() == 0) {
            return 0;
        }
        return items.isEmpty() ? 1 : 0;
    }

    private int getHeaderViewPosition() {
        if (getEmptyViewCount() == 1 && !headerAndEmpty) {
            return -1;
        }
        return 0;
    }

    private int getFooterViewPosition() {
        if (getEmptyViewCount() == 1) {
            if (!footerAndEmpty) {
                return -1;
            }
            return headerAndEmpty && getHeaderLayoutCount() != 0 ? 2 : 1;
        }
        return getHeaderLayoutCount() + items.size();
    }

    private LinearLayout createBlock(View first) {
        LinearLayout block = new LinearLayout(first.getContext());
        block.setOrientation(LinearLayout.VERTICAL);
        block.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return block;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            int count = 1;
            if (headerAndEmpty && getHeaderLayoutCount() != 0) {
                count++;
            }
            if (footerAndEmpty && getFooterLayoutCount() != 0) {
                count++;
            }
            return count;
        }
        return getHeaderLayoutCount() + items.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = headerAndEmpty && getHeaderLayoutCount() != 0;
            if (position == 0) {
                return header ? HEADER_VIEW : EMPTY_VIEW;
            }
            if (position == 1 && header) {
                return EMPTY_VIEW;
            }
            return FOOTER_VIEW;
        }
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int adjusted = position - headerCount;
        if (adjusted < items.size()) {
            return getDefItemViewType(adjusted);
        }
        return FOOTER_VIEW;
    }

    /**
     * View type of the item at this position among the items; 0 for the plain row.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        inflater = LayoutInflater.from(parent.getContext());
        ItemViewHolder holder;
        switch (viewType) {
            case HEADER_VIEW:
                detach(headerLayout);
                holder = new ItemViewHolder(headerLayout);
                break;
            case FOOTER_VIEW:
                detach(footerLayout);
                holder = new ItemViewHolder(footerLayout);
                break;
            case EMPTY_VIEW:
                holder = new ItemViewHolder(emptyRow(parent));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                break;
        }
        holder.adapter = this;
        return holder;
    }

    /**
     * The empty block; a blank row when no empty view was set or the block already sits in
     * another row (a subclass may report the empty type for several rows).
     */
    private View emptyRow(ViewGroup parent) {
        if (emptyLayout == null || (emptyLayout.getParent() != null && emptyLayout.getParent() != parent)) {
            View blank = new FrameLayout(parent.getContext());
            blank.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return blank;
        }
        detach(emptyLayout);
        return emptyLayout;
    }

    /**
     * Holder of an item row: the adapter's row layout, inflated into the list.
     */
    protected ItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                // Header, footer and empty views are the caller's own views, already filled in.
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    /**
     * Header, footer and empty rows span the whole width of a grid.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullSpan(getItemViewType(position)) ? grid.getSpanCount() : itemLookup.getSpanSize(position);
                }
            });
        }
    }

    protected boolean isFullSpan(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW;
    }

    // ---- binding hooks ----

    /**
     * Binds one item row; by default through {@link #bindItem}.
     */
    protected void convert(ItemViewHolder holder, T item) {
        bindItem(holder, item);
    }

    /**
     * Binds one item row. The default shows the item's text when the row is a TextView (a plain
     * text list); adapters with their own rows override this or {@link #convert}.
     */
    protected void bindItem(ItemViewHolder holder, T item) {
        if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(item == null ? "" : String.valueOf(item));
        }
    }
}
