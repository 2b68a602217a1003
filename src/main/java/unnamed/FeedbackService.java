package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.Profile;

/**
 * The signed-in user as the older generation's screens see it (IntroActivity's profile manager):
 * the stored profile and login state of {@link ProfileService2}, and the social logins of
 * {@link ProfileService} (a Facebook access token, a Google id with its token).
 */
public class FeedbackService extends ProfileService {

    private final ProfileService2 profiles;

    public FeedbackService(Context context) {
        super(context);
        profiles = new ProfileService2(context);
    }

    public boolean isLoggedIn() {
        return profiles.isLoggedIn();
    }

    /** The stored profile; never null (id -1 when none). */
    public Profile getProfile() {
        return profiles.getProfile();
    }

    public boolean hasProfile() {
        return profiles.hasProfile();
    }

    /** True while the profile misses data the user must complete (EditProfileActivity). */
    public boolean needsProfileEdit() {
        return profiles.isProfileIncomplete();
    }

    /** Login with a Facebook access token. */
    public void loginWithToken(String accessToken, ResultCallback<Profile> callback) {
        fetchProfile(accessToken, callback);
    }

    /** Login with a Google account id and its token. */
    public void login(String userId, String accessToken, ResultCallback<Profile> callback) {
        loginWithGoogle(userId, accessToken, callback);
    }

    /**
     * Sends the feedback form to the app's makers. The API has no feedback endpoint of its own, so
     * it travels as a problem report (report_problem.json): the rating and the comment are the
     * report's text, the app's logs its file.
     */
    public void send(int rating, String comment, ResultCallback<Void> callback) {
        String report = "Rating: " + rating + "/5\n" + comment;
        new LogReporter(getAppContext()).uploadLogWithScreenshot(report, null, callback, false);
    }
}
