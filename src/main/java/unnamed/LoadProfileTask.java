package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.IntroActivity;

import java.util.HashMap;

/**
 * Google login of the intro, after its Google client connected: takes the device's Google
 * account and a server token for the app's client id with the Google+ login scope, and hands
 * the intro either "google_plus_id" and "google_plus_auth" or "google_plus_exception".
 */
public class LoadProfileTask extends AsyncTask<Void, Void, HashMap<String, String>> {

    private final IntroActivity activity;

    public LoadProfileTask(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            AccountManager accountManager = AccountManager.get(activity);
            Account[] accounts = accountManager.getAccountsByType(GoogleApiClient.ACCOUNT_TYPE);
            if (accounts.length == 0) {
                result.put("google_plus_exception", "No Google account");
                return result;
            }
            String scope = "oauth2:server:client_id:" + activity.getString(R.string.google_client_id)
                    + ":api_scope:" + GoogleServices.scope;
            String token = accountManager.blockingGetAuthToken(accounts[0], scope, true);
            if (token == null) {
                result.put("google_plus_exception", "No token");
                return result;
            }
            result.put("google_plus_id", accounts[0].name);
            result.put("google_plus_auth", token);
        } catch (Exception e) {
            result.put("google_plus_exception", e.toString());
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        if (!activity.isFinishing()) {
            IntroActivity.onGoogleLoginResult(activity, 200, result);
        }
    }
}
