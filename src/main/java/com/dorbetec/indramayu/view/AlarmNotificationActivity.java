/*
 * Shows an alarm-style screen for an offer notification that appears over the lock screen, wakes
 * the display, keeps it on and fills the screen. It hosts an AlarmNotificationDialog and adds one
 * only when no fragment with the dialog's tag is attached. Between onCreate and onDestroy, a local
 * broadcast receiver listens for the notified-dialog beacon action.
 */
package com.dorbetec.indramayu.view;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Window;
import android.view.WindowManager;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;

import unnamed.NotificationDialogReceiver;

public class AlarmNotificationActivity extends FragmentActivity {

    /**
     * Created with this activity. It is registered in onCreate and unregistered in onDestroy, and
     * those two calls must stay paired.
     */
    private BroadcastReceiver notificationReceiver = new NotificationDialogReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws at
        // runtime. That is why this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_dialog_beacon);

        registerNotificationReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a configuration change the FragmentManager restores the earlier dialog under the
        // same tag. The lookup therefore stops a second dialog from being stacked on top.
        FragmentManager fm = getSupportFragmentManager();
        // A new dialog instance is shown when the activity resumes and none is already attached.
        if (fm.findFragmentByTag("notificationDialog") == null) {
            AlarmNotificationDialog dialog = new AlarmNotificationDialog();
            dialog.show(fm, "notificationDialog");
        }
    }

    private void registerNotificationReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.dorbetec.indramayu.core.action.notified_dialog_beacon");
        // Registered on the LocalBroadcastManager for the application context, which is the same
        // instance onDestroy unregisters from.
        LocalBroadcastManager.getInstance(GlobalApplication.getInstance().getAppContext()).registerReceiver(notificationReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(GlobalApplication.getInstance().getAppContext()).unregisterReceiver(notificationReceiver);
    }
}
