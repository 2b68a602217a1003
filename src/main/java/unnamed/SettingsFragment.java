/*
 * Runs the settings preference screen. onCreate builds four services, loads the settings XML,
 * attaches one shared click listener to nine preferences whose keys equal menu title strings, and
 * prepares two confirmation dialogs. onResume then adjusts visibility: the notification entry is
 * hidden below Android Q, logout and data deletion show only when the user is logged in, and the
 * change-partner entry is set once the partner list arrives. Confirming logout shows a loading
 * dialog and logs out through the session service. On success it closes the task's activities and
 * relaunches the app.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.preference.Preference;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.core.data.AppShare;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.view.BaseActivity;

import java.util.List;

public class SettingsFragment extends BasePreferenceFragment {

    /**
     * Answers the login check in onResume and performs the logout call in onDeleteConfirmed.
     */
    private ProfileService2 accountRepo;
    /**
     * Performs the logout that runs after the logout confirmation.
     */
    private ProfileService sessionRepo;
    private AppSyncManager shareRepo;
    private PartnerService partnerRepo;
    /**
     * Both dialogs are built once in setupDialogs and reused on every click.
     */
    private DialogBuilder logoutDialog;
    private DialogBuilder deleteDialog;
    /**
     * Captured in onCreate and used for the services, dialogs and navigation; it stays null until
     * onCreate runs.
     */
    protected Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        url = "settings_screen";

        accountRepo = new ProfileService2(activity);
        sessionRepo = new ProfileService(activity);
        shareRepo = new AppSyncManager(activity);
        partnerRepo = new PartnerService(activity);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings);

        // One listener serves all nine preferences, so its one-second debounce spans every item on
        // the screen.
        SettingsClickListener listener = new SettingsClickListener();
        // Each key must exist in settings.xml, because findPreference returns null otherwise and
        // the chained call would throw.
        findPreference((CharSequence) getString(R.string.menu_title_help)).setOnPreferenceClickListener(listener);
        findPreference((CharSequence) getString(R.string.menu_title_change_partner)).setOnPreferenceClickListener(listener);
        findPreference((CharSequence) getString(R.string.menu_title_access_setting)).setOnPreferenceClickListener(listener);
        findPreference((CharSequence) getString(R.string.menu_title_notification_setting)).setOnPreferenceClickListener(listener);
        findPreference((CharSequence) getString(R.string.menu_title_app_share)).setOnPreferenceClickListener(listener);
        findPreference((CharSequence) getString(R.string.menu_title_live_chat)).setOnPreferenceClickListener(listener);
        findPreference((CharSequence) getString(R.string.menu_title_app_rating)).setOnPreferenceClickListener(listener);
        findPreference((CharSequence) getString(R.string.menu_title_data_deletion)).setOnPreferenceClickListener(listener);
        findPreference((CharSequence) getString(R.string.menu_title_logout)).setOnPreferenceClickListener(listener);

        // Runs after the activity and services are set, since the dialog callbacks use them.
        setupDialogs(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setDivider(new ColorDrawable(activity.getColor(R.color.lightGrey)));
        setDividerHeight(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The notification entry is hidden below Android Q (API 29) and never shown again here, so
        // its XML default governs newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            findPreference((CharSequence) getString(R.string.menu_title_notification_setting)).setVisible(false);
        }

        // Rechecked on every resume, so returning from a login or logout elsewhere updates both
        // entries.
        if (!accountRepo.isLoggedIn()) {
            findPreference((CharSequence) getString(R.string.menu_title_logout)).setVisible(false);
            findPreference((CharSequence) getString(R.string.menu_title_data_deletion)).setVisible(false);
        } else {
            findPreference((CharSequence) getString(R.string.menu_title_logout)).setVisible(true);
            findPreference((CharSequence) getString(R.string.menu_title_data_deletion)).setVisible(true);
        }
        // Starts an asynchronous partner fetch; the change-partner entry updates only when the
        // fetch succeeds.
        refreshBindingPreference();
        getListView().setPadding(0, 0, 0, 0);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {}

    private void showLogoutDialog() {
        logoutDialog.show();
    }

    private void refreshBindingPreference() {
        partnerRepo.getPartners(new ResultCallback<List<Partner>>() {
            @Override
            public void onSuccess(List<Partner> result) {
                boolean connectedPartner = false;
                // Scans the whole list, and one partner with status BIND is enough to show the
                // entry. An empty list hides it.
                for (Partner partner : result) {
                    if (partner.getStatus().equals("BIND")) {
                        connectedPartner = true;
                    }
                }
                if (connectedPartner) {
                    findPreference((CharSequence) getString(R.string.menu_title_change_partner)).setVisible(true);
                } else {
                    findPreference((CharSequence) getString(R.string.menu_title_change_partner)).setVisible(false);
                }
            }
            // On error the change-partner entry keeps whatever visibility it last had.
            @Override
            public void onError(Throwable ex) {
                /*Do nothing*/
            }
        });
    }

    private void setupDialogs(Bundle savedInstanceState) {
        // Each dialog receives the saved state through setBundle; only the logout dialog is given
        // a tag.
        logoutDialog = DialogBuilder.create(activity);
        logoutDialog.setBundle(savedInstanceState)
                .setTitle(getString(R.string.label_logout_confirmation_title))
                .setMessage(getString(R.string.label_logout_confirmation_text))
                .setNegativeButton(getString(R.string.label_cancel))
                .setPositiveButton(getString(R.string.label_ok))
                .setPositiveListener(this::onLogoutConfirmed)
                .setDialogTag("TAG_DIALOG_CLOSE_CONFIRMATION")
                .prepare();

        deleteDialog = DialogBuilder.create(activity);
        deleteDialog.setBundle(savedInstanceState)
                .setTitle(getString(R.string.confirm_deletion_title))
                .setMessage(getString(R.string.confirm_deletion_text))
                .setNegativeButton(getString(R.string.label_cancel))
                .setPositiveButton(getString(R.string.label_ok))
                .setPositiveListener(this::onDeleteConfirmed)
                .prepare();
    }

    private void onLogoutConfirmed(View button) {
        // The confirmation is dismissed before the loading dialog appears, so only one dialog
        // shows at a time.
        logoutDialog.dismiss();

        DialogBuilder dialog = DialogBuilder.create(activity)
                .showLoading(true)
                .prepare();
        dialog.show();

        // The loading dialog stays up until the callback runs, which dismisses it on either
        // outcome.
        sessionRepo.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                dialog.dismiss();

                // finishAffinity closes this activity and those below it in the task before the
                // app relaunches, so the old activities do not remain on the back stack.
                activity.finishAffinity();
                GlobalApplication.getInstance()
                        .relaunch(activity);
            }

            @Override
            public void onError(Throwable ex) {
                // On failure the user stays on this screen with the error shown.
                BaseActivity.showError(activity, ex);
                dialog.dismiss();
            }
        });

    }

    /**
     * Follows the same loading and relaunch flow as logout, but calls logout on the account
     * service instead of the session service.
     */
    private void onDeleteConfirmed(View button) {
        deleteDialog.dismiss();

        DialogBuilder dialog = DialogBuilder.create(activity)
                .showLoading(true)
                .prepare();
        dialog.show();

        accountRepo.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                dialog.dismiss();

                activity.finishAffinity();
                GlobalApplication.getInstance()
                        .relaunch(activity);
            }

            @Override
            public void onError(Throwable ex) {
                BaseActivity.showError(activity, ex);
                Log.d("userDataDeletionFragment", "error");
                dialog.dismiss();
            }
        });
    }

    /**
     * Joins the non-empty share text, hashtags and URL with single spaces, and text and hashtags
     * each keep a trailing space. For example, text "Try it", hashtags "#app" and no URL give "Try
     * it #app ". If all three are empty, the result is an empty builder.
     */
    public StringBuilder buildShareText() {
        AppShare appShare = shareRepo.getShareInfo();

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(appShare.getShareText())) {
            sb.append(appShare.getShareText()).append(" ");
        }
        if (!TextUtils.isEmpty(appShare.getShareHashTags())) {
            sb.append(appShare.getShareHashTags()).append(" ");
        }
        if (!TextUtils.isEmpty(appShare.getShareUrl())) {
            sb.append(appShare.getShareUrl());
        }

        return sb;
    }

    class SettingsClickListener implements Preference.OnPreferenceClickListener {

        /**
         * Starts at 0, and elapsedRealtime counts from boot, so the first click normally passes.
         */
        private long lastClickTime = 0;

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // elapsedRealtime is monotonic, so changing the wall clock cannot block or unblock
            // clicks.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Clicks within 1000 ms of the last accepted click are dropped, and dropped clicks do
            // not move the window. For example, clicks at 5000, 5600 and 6100 ms open items only
            // at 5000 and 6100.
            if (elapsedRealtime - lastClickTime < 1000) {
                // too fast, please wait
                return false;
            }
            lastClickTime = elapsedRealtime;

            // Keys are compared with the same menu title strings used in onCreate; a key that
            // matches none still returns true.
            if (preference.getKey().equals(getString(R.string.menu_title_help))) {
                Navigator.openHelp(activity);
            }  else if (preference.getKey().equals(getString(R.string.menu_title_change_partner))) {
                Navigator.openPartnerSettings(activity);
            }  else if (preference.getKey().equals(getString(R.string.menu_title_access_setting))) {
                Navigator.openAccessSettings(activity);
            }  else if (preference.getKey().equals(getString(R.string.menu_title_app_share))) {
                // The share click is tracked first, then the chooser opens with the text from
                // buildShareText.
                AnalyticsTracker.trackSocialShare(getContext(), "share_dialog", null, null, "other", "");
                Navigator.openShareChooser(activity, buildShareText().toString(),
                        null,  null, null,null, "other");
            }  else if (preference.getKey().equals(getString(R.string.menu_title_live_chat))) {
                Navigator.openLiveChat(activity);
            } else if (preference.getKey().equals(getString(R.string.menu_title_app_rating))) {
                Navigator.openAppRating(activity);
            } else if (preference.getKey().equals(getString(R.string.menu_title_data_deletion))) {
                // Data deletion opens a LogoutDialog that is built and shown through its chained
                // calls.
                LogoutDialog logoutDialog = new LogoutDialog(activity);
                logoutDialog.newInstance(activity)
                        .initView()
                        .bindViews()
                        .showDialog();
            } else if (preference.getKey().equals(getString(R.string.menu_title_logout))) {
                showLogoutDialog();
            } else if (preference.getKey().equals(getString(R.string.menu_title_notification_setting))) {
                Navigator.openNotificationSettings(activity);
            }
            return true;
        }
    }
}
