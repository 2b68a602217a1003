/*
 * Base adapter for voucher lists that draws each row's selection state before handing the row to a
 * subclass. It registers itself as its own selection listener, so any selection change redraws the
 * whole list. getView then reuses or inflates a row, picks markSelected or markUnselected from
 * isSelected, and finally calls bindItem.
 */
package com.dorbetec.indramayu.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorbetec.indramayu.R;

import java.util.List;

import unnamed.OnSelectionChangedListener;
import unnamed.SelectableAdapter;

public abstract class ContentListAdapter<T> extends SelectableAdapter<T> implements
        OnSelectionChangedListener
{

    public ContentListAdapter(Context context, List<T> dataList)
    {
        super(context, dataList);
        // Registering here gives subclasses redraws on selection changes without wiring a listener
        // themselves.
        setOnSelectionChangedListener(this);
    }

    @Override
    public void onSelectionChanged(int selectedCount)
    {
        // The count is ignored; a full redraw makes every visible row reapply its mark in getView.
        notifyDataSetChanged();
    }

    /**
     * A selected row shows the indicator and the blue border and hides the highlight;
     * markUnselected reverses each of these. The border and highlight steps are skipped if either
     * view is null.
     */
    protected void markSelected(ContentListAdapter$ViewHolder holder, int pos, T item)
    {
        holder.selectedItemIndicator.setVisibility(View.VISIBLE);
        if (holder.voucherBorder != null && holder.voucherHighLight != null)
        {
            holder.voucherBorder.setBackgroundResource(R.drawable.detail_border_blue);
            holder.voucherHighLight.setVisibility(View.INVISIBLE);
        }
    }

    protected void markUnselected(ContentListAdapter$ViewHolder holder, int pos, T item)
    {
        // GONE rather than INVISIBLE, so the indicator takes no space on unselected rows.
        holder.selectedItemIndicator.setVisibility(View.GONE);
        if (holder.voucherBorder != null && holder.voucherHighLight != null)
        {
            holder.voucherBorder.setBackgroundResource(android.R.color.transparent);
            holder.voucherHighLight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        T item = getItem(pos);
        View result = convertView;
        ContentListAdapter$ViewHolder holder;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is attached as the tag. Otherwise the holder stored in the tag at inflation is
        // reused.
        if (convertView == null)
        {
            result = View.inflate(context, R.layout.list_voucher_item, null);
            holder = new ContentListAdapter$ViewHolder(result);

            result.setTag(holder);
        }
        else
        {
            holder = (ContentListAdapter$ViewHolder) result.getTag();
        }

        // The mark is applied on every call because a recycled row may still carry the previous
        // item's state.
        if (isSelected(pos))
            markSelected(holder, pos, item);
        else
            markUnselected(holder, pos, item);

        // bindItem runs after the mark, so a subclass can still change those views.
        bindItem(item, pos, holder);
        return result;
    }

    public abstract void bindItem(T item, int pos, ContentListAdapter$ViewHolder holder);
}
