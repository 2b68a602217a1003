/*
 * Checks the settings list and the screens its entries start. settings() signs in with a token of
 * the test's own and opens SettingsActivity. choose() moves the clock forward, clicks the
 * preference found under the title string and returns the intent that click started, which the
 * test then opens itself. Display mode is checked in three places: the stored preference, the
 * night mode and a new settings screen. Notification categories are checked across a reopen.
 * Sharing is checked by the intents each button of the SHARE_TAG dialog hands out and by the
 * screen finishing.
 */
package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.ShareDialogActivity;
import com.dorbetec.indramayu.view.settings.NotificationSettingActivity;
import com.dorbetec.indramayu.view.settings.SettingsActivity;
import com.dorbetec.indramayu.view.settings.ViewSettingActivity;

import org.junit.Test;

import java.time.Duration;

import unnamed.AppSyncManager;
import unnamed.DealsCategoryRepository;
import unnamed.Navigator;
import unnamed.ResultCallback;

/** The settings list (the account tab's overflow item) and what its entries open: display mode, notifications, share. */
public class SettingsTest extends AccountTestBase {

    private SettingsActivity settings(String token) {
        signIn(token);
        return open(SettingsActivity.class, via(Navigator::openSettings));
    }

    /** Taps the entry with this title (the list takes one tap a second) and returns the screen it starts. */
    private Intent choose(SettingsActivity settings, int title) {
        // The list ignores taps that come less than a second apart, so each call advances the main
        // looper's clock one second before clicking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The preference is looked up by the title's own string, so for these entries the key and
        // the title text are the same.
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        list.findPreference(settings.getString(title)).performClick();
        return nextScreen(settings);
    }

    @Test
    public void displayModeIsSavedAppliedAndKeptForTheNextScreen() {
        // The intent choose returns is opened directly, so the display screen runs as a real
        // activity.
        ViewSettingActivity screen = open(ViewSettingActivity.class, choose(settings("fb-token-view-mode"), R.string.menu_title_access_setting));
        layOut(screen);
        // The ListView's rows exist only after layout, hence layOut first; child 1 is the second
        // option.
        tap(((ListView) screen.findViewById(R.id.view_option_list)).getChildAt(1).findViewById(R.id.option_radio_button));
        shadowOf(screen).clickMenuItem(R.id.apply_display_settings);

        // The second option is stored as view mode 1 and applied as MODE_NIGHT_YES. After
        // applying, the screen moves on to the dashboard.
        assertEquals(1, prefs().getViewMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(DashboardActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        // a fresh start reads the saved mode again
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        // The night mode is reset to unspecified before a new settings screen opens, so YES can
        // only come from the saved mode being read again at start.
        open(SettingsActivity.class, via(Navigator::openSettings));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    private CheckBox firstCategory(NotificationSettingActivity screen) {
        ListView list = screen.findViewById(R.id.list_notifications);
        // The adapter fills in after the screen opens. The wait is for its first row, and the
        // layout after it makes getChildAt(0) return a view.
        waitFor(() -> list.getAdapter().getCount() > 0);
        layOut(screen);
        // Each row of this list is itself the CheckBox.
        return (CheckBox) list.getChildAt(0);
    }

    @Test
    public void notificationCategoryLeftOutIsSavedAndStaysOut() {
        SettingsActivity settings = settings("fb-token-notif-categories");
        // the categories the splash screen syncs
        await(new DealsCategoryRepository(app).categoriesObservable(false));
        // The screen lists the categories synced by the await just before. Without them the
        // adapter stays empty and firstCategory times out.
        Intent intent = choose(settings, R.string.menu_title_notification_setting);
        NotificationSettingActivity screen = open(NotificationSettingActivity.class, intent);
        assertTrue(firstCategory(screen).isChecked());
        // firstCategory runs again to get the row from the current layout before tapping it.
        tap(firstCategory(screen));
        shadowOf(screen).clickMenuItem(R.id.action_done);
        waitFor(screen::isFinishing);

        // A new screen from the same intent reads the saved choices, so the first category stays
        // unchecked.
        assertFalse(firstCategory(open(NotificationSettingActivity.class, intent)).isChecked());
    }

    @Test
    public void sharingTheAppHandsItsTextToTheShareChooser() {
        SettingsActivity settings = settings("fb-token-share-app");
        // The app startup data is fetched first, as the splash screen would, before the share
        // screen is opened.
        await((ResultCallback<Void> cb) -> new AppSyncManager(app).fetchAppStartUp(cb));
        ShareDialogActivity screen = open(ShareDialogActivity.class, choose(settings, R.string.menu_title_app_share));
        DialogFragment popup = waitForDialog(screen, "SHARE_TAG");
        tap(popup.getView().findViewById(R.id.btn_share_other));

        Intent chooser = nextScreen(screen);
        // The generic share button wraps an ACTION_SEND in a system chooser. The inner intent is
        // read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Dapatkan promo menarik di Indramayu! #Indramayu " + backend.baseUrl() + "/share",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // After handing off the text, the share screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewShareRequestToTheOpenPopupSharesItsOwnText() {
        SettingsActivity settings = settings("fb-token-share-again");
        await((ResultCallback<Void> cb) -> new AppSyncManager(app).fetchAppStartUp(cb));
        // The screen is built with an ActivityController rather than open, so newIntent can
        // deliver a second request to the screen already running.
        org.robolectric.android.controller.ActivityController<ShareDialogActivity> screen = org.robolectric.Robolectric
                .buildActivity(ShareDialogActivity.class, choose(settings, R.string.menu_title_app_share)).setup();
        // The second request carries its own text, "Promo lain", and an offer id in the form
        // realId builds.
        screen.newIntent(via(host -> Navigator.openShareDialog(host, "Promo lain", "", realId("OF-1001"), "Promo", "", "offer_detail")));
        tap(waitForDialog(screen.get(), "SHARE_TAG").getView().findViewById(R.id.btn_share_other));

        Intent share = nextScreen(screen.get()).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text comes from the newer intent, not from the one the screen was started
        // with.
        assertEquals("Promo lain", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Facebook and Twitter take the same path: the text goes straight to that app, and the screen closes. */
    @Test
    public void facebookAndTwitterGetTheTextInTheirOwnApp() {
        SettingsActivity settings = settings("fb-token-share-socmed");
        await((ResultCallback<Void> cb) -> new AppSyncManager(app).fetchAppStartUp(cb));
        Intent intent = choose(settings, R.string.menu_title_app_share);
        // Buttons and package names are paired by index: Facebook first, Twitter second.
        int[] buttons = {R.id.btn_share_facebook, R.id.btn_share_twitter};
        String[] apps = {"com.facebook.katana", "com.twitter.android"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round opens a new screen from the same intent, because the previous screen
            // finished after sharing.
            ShareDialogActivity screen = open(ShareDialogActivity.class, intent);
            DialogFragment popup = waitForDialog(screen, "SHARE_TAG");
            tap(popup.getView().findViewById(buttons[i]));

            Intent share = nextScreen(screen);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The intent is limited to that app's package, so it goes straight to the app with no
            // chooser.
            assertEquals(apps[i], share.getPackage());
            assertEquals("Dapatkan promo menarik di Indramayu! #Indramayu " + backend.baseUrl() + "/share",
                    share.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(screen.isFinishing());
        }
    }
}
