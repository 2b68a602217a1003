package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.OfferCategory;
import com.dorbetec.indramayu.view.BaseActivity;

/**
 * Hosts the offers of one category (OfferCategoryFragment, which reads BUNDLE_CATEGORY from its
 * arguments). Started by Navigator.openOfferCategory (deep link route "offerCategory").
 */
public class OfferCategoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        OfferCategory category = getIntent().getParcelableExtra("BUNDLE_CATEGORY");
        if (category != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(category.getName());
        }

        if (savedInstanceState == null) {
            OfferCategoryFragment fragment = new OfferCategoryFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /** Navigator asks for permissions and settings from this activity; the fragment waits for their results. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, data);
    }
}
