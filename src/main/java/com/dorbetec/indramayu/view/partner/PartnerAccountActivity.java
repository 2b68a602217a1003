/*
 * Shows the partner list: once a layout with a single fragment container is set, a new
 * PartnerListFragment replaces whatever that container holds.
 */
package com.dorbetec.indramayu.view.partner;

import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.PartnerListFragment;

public class PartnerAccountActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_container);

    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_container, new PartnerListFragment())
        .commit();
  }
}
