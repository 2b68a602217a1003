/*
 * Wraps one client session with a custom tabs service: the service binder, the callback that
 * identifies this client and the service's component name. Calls to the service pass the callback
 * so the service can tie each request to this session, and a remote failure becomes a false result
 * instead of an exception.
 */
package unnamed;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

public final class CustomTabsSession2 {
    private final Object lock = new Object();
    private final ICustomTabsService service;
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;

    CustomTabsSession2(ICustomTabsService service, ICustomTabsCallback callback,
                       ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        try {
            return service.mayLaunchUrl(callback, url, extras, otherLikelyBundles);
        } catch (RemoteException e) {
            // A RemoteException means the service process could not be reached, so the prefetch
            // hint is reported as not accepted.
            return false;
        }
    }

    /**
     * Returns the binder of the same callback object that is sent with every service call.
     */
    IBinder getBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return componentName;
    }
}
