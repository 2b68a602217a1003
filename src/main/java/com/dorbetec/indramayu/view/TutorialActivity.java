/*
 * Hosts the tutorial: on create it sets a styled action bar title and places a TutorialFragment in
 * the layout's fragment container, and pressing back moves on to ItemListActivity.
 */
package com.dorbetec.indramayu.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorbetec.indramayu.R;

import com.dorbetec.indramayu.view.BaseActivity;
import unnamed.Constants;
import unnamed.FontUtils;
import unnamed.TutorialFragment;

public class TutorialActivity extends BaseActivity {

	private Context appContext;
	private TutorialFragment tutorialFragment;
	public static int tutorialStep;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the edit-profile layout; only its fragment_container is used here.
		setContentView(R.layout.activity_edit_profile);
		appContext = getApplicationContext();
		
		getSupportActionBar().setIcon(R.drawable.logo_tanggapan);
		// The title is built from the how_to string in a bundled condensed font.
		getSupportActionBar().setTitle(FontUtils.createTitle(appContext, R.string.how_to, "fonts/Roboto-BoldCondensed.ttf"));
		
		
	    // Check whether the layout has the fragment_container. If so, add the
	    // tutorial fragment to it
	    if (findViewById(R.id.fragment_container) != null) {
	        // Create an instance of the tutorial fragment
	        tutorialFragment = TutorialFragment.newInstance(true);
	        // Add the fragment to the 'fragment_container'
	        getSupportFragmentManager().beginTransaction()
	                .replace(R.id.fragment_container, tutorialFragment).commit();
	    }
	    
	    
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; the list screen is started only when the container
		// exists.
		super.onBackPressed();
		
		if (findViewById(R.id.fragment_container) != null) {
			Intent intent = new Intent(this, ItemListActivity.class);
			// Adds EXTRA_TUTORIAL with an empty string value, then finish removes this activity
			// from the back stack.
			intent.putExtra(Constants.EXTRA_TUTORIAL, "");
			startActivity(intent);
			finish();
	    }
		
	}

}
