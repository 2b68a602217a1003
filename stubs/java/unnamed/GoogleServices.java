/*
 * Stand-in for the Google+ API handles the older intro passed to its Google client (Plus.API and
 * Plus.SCOPE_PLUS_LOGIN of play-services-plus, which is not served and whose service is gone).
 * Google+ sign-in is not rebuilt: these only name the API and the scope.
 */
package unnamed;

public final class GoogleServices {

    /** The Google+ API the client asks for. */
    public static final String api = "Plus.API";

    /** The Google+ login scope. */
    public static final String scope = "https://www.googleapis.com/auth/plus.login";

    private GoogleServices() {
    }
}
