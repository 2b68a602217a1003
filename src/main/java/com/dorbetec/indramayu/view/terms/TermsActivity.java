/*
 * Hosts the terms screen by inflating a container layout, hiding the action bar and placing a
 * TermsFragment into that container.
 */
package com.dorbetec.indramayu.view.terms;

import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class TermsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_up);

        actionBar.hide();

        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the one already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new TermsFragment()).commit();
        }

    }

}
