package com.dorbetec.indramayu.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorbetec.indramayu.R;

import unnamed.BaseActivity;
import unnamed.EditProfileFragment;
import unnamed.FontUtils;

/**
 * Hosts EditProfileFragment in R.id.fragment_container and passes the launching intent's extras as
 * its arguments.
 */
public class EditProfileActivity extends BaseActivity {

    private EditProfileFragment profileFragment;
    private Context appContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        appContext = this.getApplicationContext();
        getActionBar().setIcon(R.drawable.logo_tanggapan);
        getActionBar().setTitle(FontUtils.createTitle(appContext, R.string.title_tab_edit_profile,
                "fonts/Roboto-BoldCondensed.ttf"));
        // After recreation, the fragment manager has already restored the old fragment. A new one
        // is added only when the container is empty or holds a different fragment. A restored
        // EditProfileFragment is kept, and profileFragment then stays null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            if (!(fragment instanceof EditProfileFragment)) {
                profileFragment = new EditProfileFragment();
                profileFragment.setArguments(this.getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, profileFragment).commit();
            }
        } else {
            profileFragment = new EditProfileFragment();
            profileFragment.setArguments(this.getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, profileFragment).commit();
        }

    }


}
