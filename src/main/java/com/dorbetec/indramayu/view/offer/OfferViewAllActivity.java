/*
 * Shows an offer grid fragment under a title chosen from the OFFER_VIEW_TYPE intent extra.
 */
package com.dorbetec.indramayu.view.offer;

import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.OfferGridFragment;

public class OfferViewAllActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_all);
        // A missing extra defaults to 101010 and gets the same title as an explicit 101010; any
        // other value gets the second title.
        if (activity.getIntent().getIntExtra("OFFER_VIEW_TYPE", 101010) == 101010) {
            activity.setTitle("Promo Pilihan");
        } else {
            activity.setTitle("Promo Reguler");
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.response_data, new OfferGridFragment())
                .commit();
    }
}
