// Stand-in for Firebase Instance ID's result (com.google.firebase.iid.InstanceIdResult, not
// served here).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
