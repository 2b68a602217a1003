/*
 * Base activity that the app's screens extend. It re-injects views after every setContentView and
 * sets up the toolbar with an up button. Between onStart and onStop it is registered for EventBus
 * unauthorized events, window fold-layout changes and screen analytics, and it undoes all three in
 * onStop. Night mode is kept in line with the stored view mode: onPause records the current mode,
 * and onResume and onConfigurationChanged recreate the activity when the theme no longer matches.
 * The static helpers map errors to messages or dialogs, and the auto-time dialog is prepared in
 * onCreate and shown from onResume. Because the field activity is set at the start of onCreate,
 * code that runs earlier must not use it.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;

import java.util.concurrent.Executor;

import unnamed.AnalyticsTracker;
import unnamed.UnauthorizedEvent;
import unnamed.AppPreferences;
import unnamed.LocalAutoTimeErrorException;
import unnamed.LocalNetworkErrorException;
import unnamed.ServerMaintenanceException;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerSessionExpiredException;
import unnamed.DisplayUtils;
import unnamed.DeviceInfo2;
import unnamed.TimeUtils;
import unnamed.ToastHelper;
import unnamed.CardStyler;
import unnamed.DialogBuilder;
import unnamed.BaseDialogFragment;
import unnamed.Navigator;
import unnamed.Analytics;
import unnamed.BaseContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Self reference, null until onCreate runs. The fold listener and lifecycle methods read it.
     */
    public Activity activity;
    public DialogBuilder autoTimeDialog;
    protected ActionBar actionBar;
    /**
     * savedNightMode and savedUiMode are written in onPause and read in onResume. savedUiMode
     * keeps its default of 0 until the first pause.
     */
    protected boolean savedNightMode;
    protected int savedUiMode;
    @Optional
    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    protected String analyticEvent;
    public String analyticOfferId;
    public String analyticPayload;
    /**
     * Fetched in onCreate. The layout listener is registered in onStart and unregistered in
     * onStop.
     */
    protected WindowBackend windowManager;
    Consumer<WindowLayoutInfo> windowLayoutListener =
        new Consumer<WindowLayoutInfo>() {
            @Override
            public void accept(WindowLayoutInfo newLayoutInfo) {
                updateFoldState(newLayoutInfo);
            }

            public void updateFoldState(WindowLayoutInfo newLayoutInfo) {
                String foldState;
                // No display features means "closed". Otherwise each feature is treated as a
                // FoldingFeature and the last one decides: HALF_OPENED gives "half_opened" and any
                // other state gives "opened".
                if (newLayoutInfo.getDisplayFeatures().size() == 0) {
                    foldState = "closed";
                } else {
                    // calculate the fold state
                    foldState = "";
                    for (DisplayFeature displayFeature : newLayoutInfo.getDisplayFeatures()) {
                        FoldingFeature foldingFeature = (FoldingFeature) displayFeature;
                        foldState =
                            foldingFeature.getState().equals(FoldingFeature.State.HALF_OPENED)
                            ? "half_opened" : "opened";
                    }
                }
                // check if fold state has changed
                if (!AppPreferences.getInstance(activity).getFoldState().equalsIgnoreCase(foldState)) {
                    notifyFragmentsConfigChanged();
                    AppPreferences.getInstance(activity).saveFoldState(foldState);
                    AnalyticsTracker.trackScreenState(
                                          activity,
                        "folded_state",
                                          activity.getClass().getSimpleName(),
                                          foldState);
                }
            }
        };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because showAutoTimeDialog and the preference calls below use activity.
        activity = this;

        // Only builds the dialog here, with the saved state. onResume decides whether to show it.
        showAutoTimeDialog(savedInstanceState);

        AppPreferences appPreferences = AppPreferences.getInstance(activity);
        // Below Android 10 the view mode is forced to 0, which onResume maps to night mode 1. That
        // is not the mode onConfigurationChanged treats as dark.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            appPreferences.saveViewMode(0);
        }

        windowManager = SidecarWindowBackend.Companion.getInstance(activity);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Injection must follow inflation so the @InjectView fields find their views. The toolbar
        // is optional and may stay null.
        ButterKnife.inject(this);

        // setup toolbar
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // actionBar stays null when the theme supplies no action bar and the layout has no
        // toolbar.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
    }

    @Override
    public void setContentView(View view) {
        // The View overloads inject too, but they skip the toolbar and action bar setup.
        super.setContentView(view);
        ButterKnife.inject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.inject(this);
    }

    /**
     * Delivered only while registered with EventBus, that is, between onStart and onStop.
     */
    @Subscribe
    public void onUnauthorizedEvent(UnauthorizedEvent event) {
        checkSessionTimeout();
    }

    public void checkSessionTimeout() {
        // Time since the last handled unauthorized request. For example, a last time of 100_000
        // and a current time of 105_000 give 5_000, so the event is ignored. At 112_000 the result
        // is 12_000, which is over 10_000, so it is handled. Exactly 10_000 is ignored.
        long timeout = (TimeUtils.currentTimeMillis() - AppPreferences.getInstance(activity).getLastUnauthorizedRequest());

        // only continue if the last handled unauthorized request is more than 10 seconds ago
        if (timeout > 10_000) {
            // set session to invalid and force user to login
            GlobalApplication.getInstance().handleInvalidSession((Activity) this);

            // The time is stored after handling, so further unauthorized events within the next 10
            // seconds are ignored even on other screens that share the preference.
            AppPreferences.getInstance(activity).saveLastUnauthorizedRequest(TimeUtils.currentTimeMillis());

            // finish the activity immediately
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With an analytic event set, for example by the barcode screen from its intent, the offer
        // source is tracked. Otherwise screen timing starts, paired with stopScreen in onStop.
        if (!TextUtils.isEmpty(analyticEvent)) {
            AnalyticsTracker.trackOfferSource(activity, analyticEvent, analyticOfferId, analyticPayload);
        } else {
            Analytics.getInstance(activity).startScreen(this);
        }
        // This executor posts each layout update to the main looper, so the fold listener touches
        // fragments and preferences on the UI thread.
        windowManager.registerLayoutChangeCallback(activity, new Executor() {
            @Override
            public void execute(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        } , windowLayoutListener);

        // The guard skips registering when already registered, because EventBus throws on a second
        // register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppPreferences appPreferences = AppPreferences.getInstance(activity);
        // Orientation 2 is landscape and 1 is portrait. Only a flip against the stored flag is
        // recorded. Any other configuration change, including one with an unchanged orientation,
        // goes to the theme branch.
        if (newConfig.orientation == 2 && !appPreferences.isLandscape()) {
            // we are in landscape now
            appPreferences.saveIsLandscape(true);
        } else if (newConfig.orientation == 1 && appPreferences.isLandscape()) {
            // we back to portrait now
            appPreferences.saveIsLandscape(false);
        } else {
            // theme switch

            // mode that we are running now
            boolean isDarkModeActivated = AppCompatDelegate.getDefaultNightMode() == 2;
            // user choose to follow system settings
            boolean isFollowSystemActivated = AppCompatDelegate.getDefaultNightMode() == -1;
            // system status whether in dark theme or not
            boolean isSystemInDarkTheme = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

            // based on the user preferences, check if current ui mode differ with preferences
            // if current ui mode differ, refresh the UI to change the theme
            boolean isDarkModePreferred;
            // Dark is preferred when view mode is 1, or when follow-system is active and the
            // system is dark. For example, follow-system with the system in dark mode gives
            // preferred true.
            if (appPreferences.getViewMode() == 1 || (isFollowSystemActivated && isSystemInDarkTheme)) {
                isDarkModePreferred = true;
            } else {
                isDarkModePreferred = false;
            }

            // With follow-system active, the activity is recreated on every change that reaches
            // this branch, even when the modes already match. Otherwise it is recreated only on a
            // mismatch.
            if(isDarkModeActivated != isDarkModePreferred || isFollowSystemActivated) {
                notifyFragmentsConfigChanged();
                recreate();
            }

            if (isFollowSystemActivated) {
                // if user choose to follow system settings and system mode change, send analytic
                String value;
                if (isSystemInDarkTheme) {
                    value = "dark";
                } else {
                    value = "bright";
                }
                AnalyticsTracker.trackType(activity, "settings_display", value);
            }
        }
    }

    /**
     * Notify all opened dialog fragments in this activity of fold state changes and other config
     * changes (e.g. dark mode).
     */
    private void notifyFragmentsConfigChanged() {
        // Only BaseDialogFragment instances are told to refresh. Other fragments are left alone.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialogFragment) {
                // if a dialog is opened at the moment, notify that dialog to resize itself
                ((BaseDialogFragment) fragment).refreshLayout();
            }
        }

        // A PermissionCheckerActivity is sent back to the splash screen instead of being refreshed
        // in place.
        if (activity instanceof PermissionCheckerActivity) {
            // go back to splash page and recheck permissions
            Navigator.openSplash(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When auto time is off, the prepared dialog is shown and the night-mode check below is
        // skipped for this resume.
        if (!DeviceInfo2.isAutoTimeEnabled(activity)) {
            autoTimeDialog.show();
            return;
        }

        // A non-zero value means a pause has been recorded. Case 2 counts as night. Case -1 uses
        // the system night state captured at pause and then falls through to the default break.
        // Any other value counts as not night. A mismatch with the current display mode recreates
        // the activity.
        if (savedUiMode != 0) {
            // ensure that the app has switched properly, i.e. it will remain in the mode from before
            // even if user changed system ui mode (only in follow system mode)
            boolean savedInNightMode = false;
            switch (savedUiMode) {
                case 2:
                    savedInNightMode = true;
                    break;
                case -1:
                    savedInNightMode = savedNightMode;
                default:
                    break;
            }
            if (savedInNightMode != DisplayUtils.isDarkMode(activity)) {
                recreate();
            }
        } else {
            // Before any pause, the stored view mode is applied: 0 gives night mode 1, 2 gives -1
            // (follow system) and 1 gives 2 (dark). Other values leave the default night mode
            // untouched.
            switch (AppPreferences.getInstance(activity).getViewMode()) {
                case 0:
                    AppCompatDelegate.setDefaultNightMode(1);
                    break;
                case 2:
                    AppCompatDelegate.setDefaultNightMode(-1);
                    break;
                case 1:
                    AppCompatDelegate.setDefaultNightMode(2);
                    break;
                default:
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Purpose: to save the app view mode and system night mode before app going to background
        savedUiMode = AppCompatDelegate.getDefaultNightMode();
        int currentNightMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        savedNightMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart. An analytic event is logged through the legacy call, and otherwise the
        // screen timer is stopped.
        if (!TextUtils.isEmpty(analyticEvent)) {
            AnalyticsTracker.trackEventLegacy(activity, analyticEvent);
        } else {
            Analytics.getInstance(activity).stopScreen(this);
        }

        // Unregistering stops fold updates while the activity is stopped. onStart registers the
        // listener again.
        windowManager.unregisterLayoutChangeCallback(windowLayoutListener);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity and consumes the item. Subclasses that override this still
        // reach this finish through super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports the error, then picks a message by type. Expired and invalid session errors get
     * their own texts, and any unlisted type gets the general message.
     */
    public static String getErrorMessage(Activity activity, Throwable throwable) {
        // always log the error
        CardStyler.reportError(throwable);

        String msg;
        if (throwable instanceof ServerInvalidSessionException || throwable instanceof ServerSessionExpiredException) {
            if (throwable instanceof ServerSessionExpiredException) {
                // re-login forced message
                msg = activity.getString(R.string.error_sorry_network_unauthorized_expired_message);
            } else {
                // re-login forced message
                msg = activity.getString(R.string.error_sorry_network_unauthorized_invalid_message);
            }
        } else if(throwable instanceof ServerMaintenanceException) {
            msg = activity.getString(R.string.error_sorry_server_maintenance_message);
        } else if (throwable instanceof LocalNetworkErrorException) {
            msg = activity.getString(R.string.error_sorry_network_invalid_message);
        } else if (throwable instanceof LocalAutoTimeErrorException) {
            msg = activity.getString(R.string.error_sorry_network_auto_time_message);
        } else {
            msg = activity.getString(R.string.error_sorry_general_message);
        }
        return msg;
    }

    /**
     * Show the error to the user.
     * @param activity {@link Activity} to display the error on.
     * @param throwable error that will be analyzed.
     */
    public static void showError(Activity activity, Throwable throwable) {
        // always log the error
        CardStyler.reportError(throwable);

        // Session errors get a dialog that cannot be cancelled. Its button invalidates the session
        // only for the invalid case, and both cases then finish the activity.
        if (throwable instanceof ServerInvalidSessionException || throwable instanceof ServerSessionExpiredException) {
            String msg;
            String btn;

            if (throwable instanceof ServerSessionExpiredException) {
                // re-login forced message
                msg = activity.getString(R.string.error_sorry_network_unauthorized_expired_message);
                btn = activity.getString(R.string.error_sorry_network_unauthorized_expired_button);
            } else {
                // re-login forced message
                msg = activity.getString(R.string.error_sorry_network_unauthorized_invalid_message);
                btn = activity.getString(R.string.error_sorry_network_unauthorized_invalid_button);
            }

            DialogBuilder.create(activity)
                .setTitle(activity.getString(R.string.error_sorry_title))
                .setMessage(msg)
                .setPositiveButton(btn)
                .setCancelable(false)
                .setPositiveListener((View v) -> {
                    if (throwable instanceof ServerInvalidSessionException) {
                        // set session to invalid and force user to login
	                    GlobalApplication.getInstance().handleInvalidSession(activity);
                    }

                    // finish the activity now
                    activity.finish();
                    return;
                }).show();
        } else if(throwable instanceof ServerMaintenanceException) {
            // check if the dialog still opened
            BaseActivity baseActivity = (BaseActivity) activity;
            AlertDialogFragment dialog = (AlertDialogFragment)
                baseActivity.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_MAINTENANCE");
            if (null == dialog) {
                // there is no current dialog has shown to the user, show new dialog
                // make the maintenance dialog.
                DialogBuilder.create(activity)
                    .setTitle(activity.getString(R.string.error_sorry_title))
                    .setMessage(activity.getString(R.string.error_sorry_server_maintenance_message))
                    .setPositiveButton(activity.getString(R.string.general_button_ok))
                    .setDialogTag("TAG_DIALOG_MAINTENANCE")
                    .show();
            } else {
                // existing active Dialog is shown to user, show that dialog again if it's no longer visible
                if (dialog.getDialog() != null && !dialog.getDialog().isShowing()) {
                    dialog.getDialog().show();
                }
            }
        } else if (throwable instanceof LocalAutoTimeErrorException) {
            // nothing to show here, auto time errors are handled by the auto time dialog
        } else if(throwable instanceof LocalNetworkErrorException) {
            // Network errors appear as a long toast. Every other unlisted type falls through to
            // CardStyler.showNetworkError.
            ToastHelper.show(activity, R.string.error_sorry_network_invalid_message, Toast.LENGTH_LONG);
        } else {
            CardStyler.showNetworkError(activity, throwable);
        }
    }

    /** The fragment manager that the screens' dialogs are shown with. */
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    public FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }

    /** The dispatcher that back-press callbacks of the screens and their fragments join. */
    public OnBackPressedDispatcher getBackPressDispatcher() {
        return getOnBackPressedDispatcher();
    }

    /**
     * Shows the right-side clear icon only while the text is non-empty. The touch listener clears
     * the text when a tap lands on that icon.
     */
    public void addClearButton(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            if(s.length() != 0) {
		            editText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_batal, 0);
	            }else {
		            editText.setCompoundDrawablesWithIntrinsicBounds(0,0,0, 0);
	            }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });

        editText.setOnTouchListener((View v, MotionEvent event) -> onClearButtonTouch(editText, v, event));
    }

    private static boolean onClearButtonTouch(EditText editText, View v, MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable, and only a finger lift is
        // checked. With a view 400 px wide and a 48 px icon, a lift at x ≥ 352 clears the text.
        if(event.getAction() == MotionEvent.ACTION_UP && editText.getCompoundDrawables()[2] != null){
            if (event.getX() >= (editText.getRight() - editText.getLeft() - (editText.getCompoundDrawables()[2].getBounds().width()))) {
                editText.setText("");
            }
        }
        // Returning false lets the EditText still handle the touch itself, for cursor placement
        // and focus.
        return false;
    }

    private void showAutoTimeDialog(Bundle savedInstanceState) {
        // Built in onCreate but only shown from onResume when auto time is disabled.
        autoTimeDialog = DialogBuilder.create(activity);

        autoTimeDialog.setBundle(savedInstanceState)
                .setTitle(getString(R.string.error_sorry_network_auto_time_title))
                .setMessage(getString(R.string.auto_time_dialog_message))
                .setDialogTag("TAG_DIALOG_AUTO_TIME")
                .setPositiveButton(getString(R.string.general_button_settings))
                .setNegativeButton(getString(R.string.general_button_cancel))
                .setPositiveListener((View v) -> onAutoTimeConfirm(v))
                .setNegativeListener((View v) -> onAutoTimeCancel(v))
                .prepare();
    }

    /**
     * Settings opens the date settings and dismisses the dialog, while Cancel finishes the
     * activity.
     */
    private void onAutoTimeConfirm(View v) {
        Navigator.openDateSettings(activity);
        autoTimeDialog.dismiss();
    }

    private void onAutoTimeCancel(View v) {
        activity.finish();
    }
}
