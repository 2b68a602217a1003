package com.dorbetec.indramayu.view.offer;

import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

/**
 * Hosts the offers a unique code gives (OfferUniqueCodePreviewFragment, which reads
 * current_offer_unique and current_unique_code from its arguments). Started for request 10716 by
 * Navigator.openUniqueCodePreview; the fragment's RESULT_OK goes back to the entry screen.
 */
public class OfferUniqueCodePreviewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        if (savedInstanceState == null) {
            OfferUniqueCodePreviewFragment fragment = new OfferUniqueCodePreviewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
