/*
 * Preference screen base with no preferences of its own that reports its visibility to analytics.
 * The activity is stored in onAttach. onStart records a url event, or a fragment show when url is
 * empty, and onStop records the matching end. url is never assigned in this class, so the fragment
 * show path runs unless a subclass sets it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceFragmentCompat;

public class BasePreferenceFragment extends PreferenceFragmentCompat { 

    protected String url;
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onStart() {

        super.onStart();
        if (!TextUtils.isEmpty(url)) {
            AnalyticsTracker.trackEvent(activity, url);
        } else {
            Analytics.getInstance(activity).trackFragmentShow(this);
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        if (!TextUtils.isEmpty(url)) {
            AnalyticsTracker.trackEventLegacy(activity, url);
        } else {
            Analytics.getInstance(activity).endFragmentShow(this);
        }
    }
}
