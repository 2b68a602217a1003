/*
 * Shows a group offer passed in the launching intent under "BUNDLE_OFFER": if the extra is present
 * it sets the screen title to the offer name and places an OfferGroupFragment in the content
 * container, which reads the same intent extra itself.
 */
package com.dorbetec.indramayu.view.offer;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.ToastHelper;

public class OfferGroupActivity extends BaseActivity {

    private Offer offer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_offer_group);

        offer = getIntent().getParcelableExtra("BUNDLE_OFFER");

        // With no offer the activity shows an error toast and returns early, so no title is set
        // and no fragment is added.
        if(offer == null) {
            ToastHelper.show(activity, activity.getResources().getString(R.string.error_data_not_found), Toast.LENGTH_LONG);
            return;
        }

        activity.setTitle(offer.getName());
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragContent, new OfferGroupFragment()).commit();
    }


}
