package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Observer of the whole app's lifecycle (ProcessLifecycleOwner): the app comes to the foreground
 * when its first activity starts and goes to the background after its last activity stopped.
 */
public interface AppLifecycleObserver extends LifecycleEventObserver {

    void onForeground(Lifecycle.Event event);

    void onBackground(Lifecycle.Event event);

    @Override
    default void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            onForeground(event);
        } else if (event == Lifecycle.Event.ON_STOP) {
            onBackground(event);
        }
    }
}
