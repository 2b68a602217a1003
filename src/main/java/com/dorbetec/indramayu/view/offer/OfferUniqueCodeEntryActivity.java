/*
 * Hosts OfferUniqueCodeEntryFragment in a single container and sets this screen's analytics event
 * name. Request 10716 with RESULT_OK passes the result to this activity's caller and finishes.
 * Request 1 with result 2 is forwarded to the fragment in the container, and super still runs for
 * every other case as well.
 */
package com.dorbetec.indramayu.view.offer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class OfferUniqueCodeEntryActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analyticEvent = "unique_code_screen";

		setContentView(R.layout.activity_simple_fragment);

		// Runs only on first creation; on recreation the restored fragment is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new OfferUniqueCodeEntryFragment()).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result for 10716 closes this screen and hands data back to whoever opened
		// it. super is skipped by the return.
		if (requestCode == 10716 && resultCode == Activity.RESULT_OK) {
			setResult(resultCode, data);
			finish();
			return;
		} else if (requestCode == 1 && resultCode == 2) {
			Fragment fragment =
					getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
