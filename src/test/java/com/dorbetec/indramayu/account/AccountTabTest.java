/*
 * Drives the dashboard's account tab under Robolectric against the test backend. Each test signs
 * in a user with a complete profile, opens the dashboard with the intent a Navigator call builds,
 * and lays it out. It then finds the ProfileMenuFragment among the attached fragments. Form edits
 * are submitted, the test waits for the edit footer to hide, then reads the profile back from the
 * backend through ProfileService2. Other tests cover the settings menu item, a deep link for an
 * incomplete profile, the Care+ panel, uploading a picked picture and the birth-date dialog.
 */
package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.profile.ProfileMenuFragment;
import com.dorbetec.indramayu.view.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import unnamed.DeeplinkRouter;
import unnamed.Navigator;
import unnamed.ProfileService2;
import unnamed.SpinnerDatePickerDialog;

/** The dashboard's account tab: the profile shown and edited in place, its settings item. */
public class AccountTabTest extends AccountTestBase {

    /**
     * Dashboard built by the latest accountTab call; tests read strings and started intents from
     * it after the tab is returned.
     */
    private DashboardActivity dashboard;

    private ProfileMenuFragment accountTab(String token, boolean editMode) {
        // The boolean decides whether Navigator opens the profile in edit mode, which shows the
        // edit footer and its submit button from the start.
        return accountTab(token, host -> Navigator.openProfileEdit(host, editMode));
    }

    private ProfileMenuFragment accountTab(String token, Consumer<Activity> navigatorCall) {
        // Profile, terms flag and walkthrough flag are all stored before the activity is built, so
        // the dashboard sees them from its first start.
        signedInComplete(token, "081211110004");
        prefs().saveTncFinish(true);
        prefs().saveWalkthroughFinish(true);
        // via turns the Navigator call into the intent it would start from a host screen; open
        // then runs the activity through setup.
        dashboard = open(DashboardActivity.class, via(navigatorCall));
        // Robolectric does no layout pass itself, so the window is measured and laid out at
        // 1080x1920 before views are inspected.
        layOut(dashboard);
        // The first ProfileMenuFragment among the fragments now attached is returned; if there is
        // none the test fails with an AssertionError.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileMenuFragment) {
                return (ProfileMenuFragment) fragment;
            }
        }
        throw new AssertionError("no account tab");
    }

    private static EditText field(ProfileMenuFragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    private String savedName() {
        // Reads the profile from the backend, not from the form or preferences, so the assertion
        // checks what the server actually stored.
        return await(new ProfileService2(app)::fetchProfile).getName();
    }

    @Test
    public void profileIsShownAndAnEditIsSavedToTheBackend() {
        ProfileMenuFragment tab = accountTab("fb-token-account-edit", true);
        View footer = tab.getView().findViewById(R.id.layout_profile_edit_footer);
        assertEquals("Sari Wulandari", field(tab, R.id.input_name).getText().toString());
        // The footer is visible because the tab was opened in edit mode; its hiding later is the
        // sign that the save has finished.
        assertEquals(View.VISIBLE, footer.getVisibility());

        field(tab, R.id.input_name).setText("Sari Kusuma");
        tap(tab.getView().findViewById(R.id.button_profile_edit_footer_submit));
        // Saving is asynchronous, so the test polls until the footer leaves the visible state
        // before asking the backend.
        waitFor(() -> footer.getVisibility() != View.VISIBLE);
        assertEquals("Sari Kusuma", savedName());
    }

    @Test
    public void emptyNameIsNotSentAndAnInvalidEmailIsRefused() {
        ProfileMenuFragment tab = accountTab("fb-token-account-refused", true);
        View submit = tab.getView().findViewById(R.id.button_profile_edit_footer_submit);
        field(tab, R.id.input_name).setText("");
        tap(submit);
        // An empty name stops the submit before any message is shown, so no toast exists yet.
        assertEquals(null, ShadowToast.getLatestToast());

        field(tab, R.id.input_name).setText("Sari Kusuma");
        field(tab, R.id.input_email).setText("sari-at-example");
        tap(submit);
        // An address without @ gets a toast instead. The footer staying visible and the backend
        // name staying unchanged show nothing was saved.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_profile_edit_footer).getVisibility());
        assertEquals("Sari Wulandari", savedName());
    }

    @Test
    public void settingsItemOpensTheSettings() {
        accountTab("fb-token-account-settings", false);
        // The options item is clicked through the activity shadow, and the class of the next
        // started activity is compared with SettingsActivity.
        shadowOf(dashboard).clickMenuItem(R.id.menu_settings);
        assertTrue(nextScreen(dashboard).getComponent().getClassName().equals(SettingsActivity.class.getName()));
    }

    /** A profile link of the deep-link router (here "partnerAccount") asks a user whose profile is incomplete to sign in. */
    @Test
    public void profileLinkSendsAnIncompleteProfileToSignIn() throws Exception {
        // signIn alone, unlike signedInComplete, leaves the profile incomplete, which is the case
        // that sends the link to sign-in.
        signIn("fb-token-account-link");
        SettingsActivity host = open(SettingsActivity.class, via(Navigator::openSettings));
        DeeplinkRouter.handleIntent(host, new Intent(Intent.ACTION_VIEW, link("partnerAccount")));

        assertEquals(LoginActivity.class.getName(), nextScreen(host).getComponent().getClassName());
        assertEquals(host.getString(R.string.login_criteria), ShadowToast.getTextOfLatestToast());
    }

    /** A link of the real server: the route encrypted with the app's payload key, in hex. */
    private static Uri link(String route) throws Exception {
        // The backend's PayloadCodec is loaded by name and its constructor and encryptForApp
        // method are made accessible, so the test encrypts exactly as the backend does.
        Constructor<?> codec = Class.forName("backend.PayloadCodec").getDeclaredConstructor();
        codec.setAccessible(true);
        Method encrypt = codec.getDeclaringClass().getDeclaredMethod("encryptForApp", String.class);
        encrypt.setAccessible(true);
        // The payload is a JSON object holding the route and an empty reference.
        String encrypted = (String) encrypt.invoke(codec.newInstance(), "{\"route\":\"" + route + "\",\"reference\":\"\"}");
        StringBuilder hex = new StringBuilder();
        // Each char becomes %02x of its code. For example 'A' (65) gives 41; a char of 256 or more
        // would give three or more digits.
        for (char c : encrypted.toCharArray()) {
            hex.append(String.format("%02x", (int) c));
        }
        return Uri.parse("https://indramayu.example/deeplink?ref=" + hex);
    }

    /** The panel under a Care+ card: an active, extensible policy offers its extension; a lapsed one the activation. */
    @Test
    public void carePlusPanelShowsThePolicyOrOffersTheActivation() {
        // Sample card index 1 is opened, and the test waits for the info title because the policy
        // state arrives asynchronously.
        View tab = accountTab("fb-token-account-care", host -> Navigator.openDashboardSampleCard(host, 1)).getView();
        waitFor(() -> text(tab, R.id.sc_info_title).equals(dashboard.getString(R.string.sc_info_active_title)));
        assertEquals(dashboard.getString(R.string.sc_button_extend), text(tab, R.id.sc_activation_button));

        // The backend switch persists into later tests, so finally turns it back on even when an
        // assertion fails.
        backend.setCarePlusActive(false);
        try {
            // A new token and a new dashboard read the lapsed state; the dashboard field now
            // points at this second screen for the string lookups.
            View none = accountTab("fb-token-account-no-care", host -> Navigator.openDashboardSampleCard(host, 1)).getView();
            waitFor(() -> text(none, R.id.sc_info_title).equals(dashboard.getString(R.string.sc_info_inactive_title)));
            assertEquals(dashboard.getString(R.string.sc_button_activate), text(none, R.id.sc_activation_button));
        } finally {
            backend.setCarePlusActive(true);
        }
    }

    /** A picture picked in the edit form is uploaded with the profile; the backend then serves it as the avatar. */
    @Test
    public void pickedPictureIsUploadedAndServedAsTheAvatar() throws Exception {
        ProfileMenuFragment tab = accountTab("fb-token-account-avatar", true);
        tap(tab.getView().findViewById(R.id.profile_picture));
        // The tap must start an activity for result with the photo-picker action; that intent is
        // kept so the result can be answered.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        // A blank 40x40 RGB PNG is written to the cache as the file the gallery provider reports.
        byte[] png = png();
        Gallery.photo = Files.write(new File(app.getCacheDir(), "photo.png").toPath(), png).toFile();
        // Gallery is registered under the authority in the picked URI, and the resolver also
        // streams the same bytes for it, so path and stream lookups both find the photo.
        Robolectric.setupContentProvider(Gallery.class, "com.example.gallery");
        Uri picked = Uri.parse("content://com.example.gallery/photo/1");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        // Answering RESULT_OK with the URI makes the app keep the picture in files/ggitempimg;
        // those kept bytes, not the original PNG, are what the served avatar must match.
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        byte[] kept = Files.readAllBytes(new File(app.getFilesDir(), "ggitempimg").toPath());

        View footer = tab.getView().findViewById(R.id.layout_profile_edit_footer);
        tap(tab.getView().findViewById(R.id.button_profile_edit_footer_submit));
        waitFor(() -> footer.getVisibility() != View.VISIBLE);
        String url = await(new ProfileService2(app)::fetchProfile).getAvatar().getUrl();
        // The avatar URL from the backend is opened directly, and its body must equal the kept
        // file byte for byte.
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(kept, served.readAllBytes());
        }
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A gallery app: the picked photo's file path, in the column a media provider gives it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider instance; query
         * reads it on every call.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any query, whatever the URI or projection, gets one row holding the file path in
            // MediaStore's DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {photo.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing here: insert gives no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The birth date is picked in the spinner date dialog and saved; a date to come is refused. */
    @Test
    public void birthDatePickedInTheDialogIsSavedAndAFutureOneRefused() {
        ProfileMenuFragment tab = accountTab("fb-token-account-birth", false);
        tap(tab.getView().findViewById(R.id.footer_button_profile_edit));
        EditText birth = field(tab, R.id.input_dob);
        // Four seconds of main-looper time pass before each tap on the field, so delayed tasks
        // already posted run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(birth);
        // The latest dialog is cast to DatePickerDialog and must be the spinner subclass.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SpinnerDatePickerDialog);
        // The month is zero-based, so 2999, 0, 1 is 1 January 2999, a future date. The toast
        // appears and the field keeps 17 August 1990 from the 19900817 saved at sign-in.
        dialog.updateDate(2999, 0, 1);
        tap(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.forbidden_for_future_dates), ShadowToast.getTextOfLatestToast());
        assertEquals("17 August 1990", birth.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(birth);
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 1991, 2, 5 is 5 March 1991 with the zero-based month, which the backend returns as
        // 19910305.
        dialog.updateDate(1991, 2, 5);
        tap(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE));
        tap(tab.getView().findViewById(R.id.button_profile_edit_footer_submit));
        waitFor(() -> tab.getView().findViewById(R.id.layout_profile_edit_footer).getVisibility() != View.VISIBLE);
        assertEquals("19910305", await(new ProfileService2(app)::fetchProfile).getDateOfBirth());
    }
}
