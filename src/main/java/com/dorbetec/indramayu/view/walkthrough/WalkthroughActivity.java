/*
 * Hosts the walkthrough. It inflates the activity layout and puts a WalkthroughFragment into the
 * walkthrough_fragment container, giving it the launching intent's extras as its arguments. It
 * also passes each activity result on to that fragment, where the permission and overlay outcomes
 * are handled.
 */
package com.dorbetec.indramayu.view.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class WalkthroughActivity extends BaseActivity {
    private WalkthroughFragment walkthroughFragment;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.walkthrough_activity);

        context = getApplicationContext();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // After a configuration change the fragment manager has already restored the fragment, so
        // adding it again would stack a second copy. In that case the restored instance is only
        // looked up.
        boolean isInitialized = fragmentManager.findFragmentById(R.id.walkthrough_fragment) instanceof WalkthroughFragment;

        if (!isInitialized) {
            walkthroughFragment = new WalkthroughFragment();
            walkthroughFragment.setArguments(getIntent().getExtras());
            fragmentManager.beginTransaction()
                    .replace(R.id.walkthrough_fragment, walkthroughFragment)
                    .commit();
        } else {
            walkthroughFragment = (WalkthroughFragment) fragmentManager.findFragmentById(R.id.walkthrough_fragment);
        }
    }

    /**
     * This override does nothing, so the base class's session timeout check does not run on this
     * screen.
     */
    @Override
    public void checkSessionTimeout() {
        //no-op
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        walkthroughFragment.onActivityResult(requestCode, resultCode, data);
    }
}
