/*
 * Hosts the voucher list fragment. When the activity is reached again with an offer id extra, it
 * hands that intent to the fragment as if it were an activity result.
 */
package com.dorbetec.indramayu.view.voucher;

import android.content.Intent;
import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class VoucherListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_list);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content, new VoucherListFragment())
				.commit();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent.hasExtra("extra_voucher_offer_id")) {
			VoucherListFragment fragment = (VoucherListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
			if (fragment != null) {
				// This is the code pair that VoucherListFragment.onActivityResult checks before it
				// reads the offer id and redeem code extras.
				fragment.onActivityResult(2001, 2002, intent);
			}
		}
	}

}
