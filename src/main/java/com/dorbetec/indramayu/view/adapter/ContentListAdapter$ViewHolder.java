/*
 * Holds the views of one voucher list row so that a row view is searched only once. The
 * constructor fills the fields through ButterKnife, which uses the matching injector to find each
 * id inside the given view.
 */
package com.dorbetec.indramayu.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.dorbetec.indramayu.R;

public class ContentListAdapter$ViewHolder
{
    @InjectView(R.id.imageView) public ImageView voucherImage;
    @InjectView(R.id.list_date_voucher)
    public TextView leftOne;

    @InjectView(R.id.imageView_isSelected)
    public ImageView selectedItemIndicator;
    
    @InjectView(R.id.voucher_border)
    public View voucherBorder;
    
    /**
     * May be null, because the row layout need not contain this id.
     */
    @Optional
    @InjectView(R.id.expired_banner)
    public View expiredBanner;

    @InjectView(R.id.voucher_highlight)
    public ImageView voucherHighLight;
    public ContentListAdapter$ViewHolder(View view)
    {
        ButterKnife.inject(this, view);
    }
}
