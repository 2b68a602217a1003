/*
 * Notified from Analytics.startSession once Flurry reports the session started.
 */
package unnamed;

public interface SessionCallback {

  void onReady();

}
