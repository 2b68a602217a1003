// Stand-in for the Flurry Analytics SDK's session listener (com.flurry.android.FlurryAgentListener,
// not served here).
package com.flurry.android;

public interface FlurryAgentListener {

    void onSessionStarted();
}
