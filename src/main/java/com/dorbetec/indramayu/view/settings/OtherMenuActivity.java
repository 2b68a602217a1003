/*
 * Hosts OtherMenuFragment, adding it only on first creation. It plays slide-left animations on
 * opening and slide-back animations on finish.
 */
package com.dorbetec.indramayu.view.settings;

import android.os.Bundle;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class OtherMenuActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
    setContentView(R.layout.activity_settings);
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().replace(R.id.container, new OtherMenuFragment()).commit();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Called right after super.finish so the slide-back animation replaces the default exit
    // transition.
    overridePendingTransition(R.anim.slide_back_right_enter, R.anim.slide_back_right_exit);
  }
}
