/*
 * Hosts a VidioDetailFragment in the shared container layout. The fragment is added only on a
 * fresh start; after recreation the fragment manager restores the existing one, so no second copy
 * is stacked.
 */
package com.dorbetec.indramayu.view.entertainment;

import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class VidioDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new VidioDetailFragment())
                    .commit();
        }
    }
}
