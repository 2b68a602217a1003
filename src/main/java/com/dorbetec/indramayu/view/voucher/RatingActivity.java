/*
 * Hosts one rating fragment for the voucher passed in the intent. It picks the merchant rating
 * fragment when the voucher reports merchant rating and the NPS fragment otherwise. It passes the
 * voucher and the outlet id on as fragment arguments, plays custom enter and exit animations, and
 * sends the back button to the fragment's dismissAlert.
 */
package com.dorbetec.indramayu.view.voucher;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BaseActivity;


/**
 * Use as wrapper of RatingFragment Main task is to handle hardware button event.
 */
public class RatingActivity extends BaseActivity {
    /**
     * Set once in onCreate, before the back callback that reads it is registered.
     */
    private RatingFragment ratingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exit animation of 0 means the activity underneath gets no transition.
        overridePendingTransition(R.anim.rating_enter, 0);
        Voucher voucher = getIntent().getParcelableExtra("current_voucher");
        if (voucher.isMerchantRating()) {
          ratingFragment = new MerchantRatingFragment();
        } else {
            ratingFragment = new NpsRatingFragment();
        }
        Bundle args = new Bundle();
        args.putParcelable("current_voucher", voucher);
        args.putString("extra_outlet_id", getIntent().getStringExtra("extra_outlet_id"));
        ratingFragment.setArguments(args);

        notifyFragmentsConfigChanged();

        setContentView(R.layout.activity_rating);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ratingFragment).commit();

        // Handle back press
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (ratingFragment != null) {
                    // The fragment decides what back means; NpsRatingFragment, for example,
                    // ignores it once its result is shown and otherwise finishes with result 3002.
                    ratingFragment.dismissAlert();
                } else {
                    // Disabling this callback first lets onBackPressed reach the next handler
                    // instead of looping back here.
                    this.setEnabled(false);
                    onBackPressed();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Makes the status bar translucent, or the window fullscreen on older versions.
     */
    private void notifyFragmentsConfigChanged() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the rating exit animation replaces the default closing
        // transition.
        overridePendingTransition(0, R.anim.rating_exit);
    }
}
