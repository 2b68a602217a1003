package unnamed;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the list adapters (ItemAdapter and its subclasses). Child views are looked up once
 * by id and cached, so binding a recycled row does not search the view tree again.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    /**
     * The adapter that created this holder; it tells how many header rows come before the items.
     */
    ItemAdapter<?> adapter;

    /**
     * Free slot for whatever a row keeps between binds, e.g. VoucherAdapter's running countdown.
     */
    private Object associatedObject;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The child view with this id (the row itself when the id is the row's own), or null when the
     * row has no such view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    public <T extends View> T findViewById(int viewId) {
        return getView(viewId);
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    /**
     * The row's position among the adapter's items, header rows not counted; -1 while unbound.
     */
    public int getItemPosition() {
        int position = getLayoutPosition();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return position;
        }
        return Math.max(position - adapter.getHeaderLayoutCount(), RecyclerView.NO_POSITION);
    }

    public ItemViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    public Object getAssociatedObject() {
        return associatedObject;
    }

    public void setAssociatedObject(Object associatedObject) {
        this.associatedObject = associatedObject;
    }
}
