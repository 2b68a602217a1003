/*
 * Hosts the first-run profile screen. On creation it puts an OpeningProfileFragment into the
 * container unless one is already there, and it shows a long help toast when the launching intent
 * sets the show-toast flag. Back presses are sent to whatever fragment sits in the container.
 */
package com.dorbetec.indramayu.view.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;
import androidx.activity.OnBackPressedCallback;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.BaseFragment;
import unnamed.ToastHelper;

public class OpeningProfileActivity extends BaseActivity {
  private Context appContext;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_opening_profile);

    // The Up arrow is hidden, so this screen can only be left through the back handling below.
    actionBar.setDisplayHomeAsUpEnabled(false);
    appContext = getApplicationContext();

    // load the opening profile fragment
    if (!(getSupportFragmentManager().findFragmentById(R.id.opening_profile_container) instanceof OpeningProfileFragment)){
      // The instanceof check keeps a fragment that the fragment manager restored after recreation,
      // instead of replacing it and losing the user's input.
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.opening_profile_container, new OpeningProfileFragment())
          .commit();
    }

      // tampilkan pesan bantuan kepada user
      Intent incomingIntent = getIntent();
      if (incomingIntent != null) {
        if (incomingIntent.getBooleanExtra("extra.BUNDLE_SHOW_TOAST", false)) {
          ToastHelper.show(this, getString(R.string.msg_first_profile_hint_help), Toast.LENGTH_LONG);
        }
      }

      // back press dispatcher -----------------------------------
      // meneruskan even ke fragment opening profile
      OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
          // The cast requires the container to hold a BaseFragment. Because this callback is
          // enabled, the default back behaviour does not run, so closing the screen is left to the
          // fragment's onBackPressed.
          BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.opening_profile_container);
          fragment.onBackPressed();
        }
      };
      getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
  }
}
