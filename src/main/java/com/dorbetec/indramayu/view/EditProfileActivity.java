package com.dorbetec.indramayu.view;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.profile.OpeningProfileFragment;

import com.dorbetec.indramayu.view.BaseActivity;
import unnamed.FontUtils;

/**
 * Hosts OpeningProfileFragment in R.id.fragment_container and passes the launching intent's extras as
 * its arguments.
 */
public class EditProfileActivity extends BaseActivity {

    private OpeningProfileFragment profileFragment;
    private Context appContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        appContext = this.getApplicationContext();
        getSupportActionBar().setIcon(R.drawable.logo_tanggapan);
        getSupportActionBar().setTitle(FontUtils.createTitle(appContext, R.string.title_tab_edit_profile,
                "fonts/Roboto-BoldCondensed.ttf"));
        // After recreation, the fragment manager has already restored the old fragment. A new one
        // is added only when the container is empty or holds a different fragment. A restored
        // OpeningProfileFragment is kept, and profileFragment then stays null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            if (!(fragment instanceof OpeningProfileFragment)) {
                profileFragment = new OpeningProfileFragment();
                profileFragment.setArguments(this.getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, profileFragment).commit();
            }
        } else {
            profileFragment = new OpeningProfileFragment();
            profileFragment.setArguments(this.getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, profileFragment).commit();
        }

    }


}
