/*
 * Reads the action string from the worker input and, only for the time_change action, posts a
 * notification whose intent opens the system date and time settings; it returns success in every
 * case.
 */
package com.dorbetec.indramayu.core.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorbetec.indramayu.core.service.NotificationIntentService;

import unnamed.AppResources;

public class NotificationWorker extends Worker {
    private Context context;

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        context = getApplicationContext();
        String action = getInputData().getString("action");
        if ("com.dorbetec.indramayu.core.action.time_change".equals(action)) {
            openDateSettings();
        }
        return Result.success();
    }

    private void openDateSettings() {
        Intent i = new Intent(Settings.ACTION_DATE_SETTINGS);
        // Above API 23 the target is DateTimeSettingsActivity nested in Settings, while API 23 and
        // below use DateTimeSettings.
        String cls = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? "com.android.settings.Settings$DateTimeSettingsActivity" : "com.android.settings.DateTimeSettings";
        // Setting the class name makes the intent explicit to the settings app.
        i.setClassName("com.android.settings", cls);
        NotificationIntentService.showNotification(context, i, 45264, context.getString(AppResources.StringResourceIds.notification_content_autotime_not_enable), null);
    }
}
