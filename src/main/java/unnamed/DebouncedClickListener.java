/*
 * Passes a click to onDebouncedClick only when more than the throttle interval has passed since
 * the last accepted click; ignored clicks do not reset the timer.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Component untuk debouncing click.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    public abstract void onDebouncedClick(View view);

    /** Default debounce interval = 3 sec. **/
    protected long getThrottleInterval() {
        return 3000;
    }

    @Override public final void onClick(View view) {
        final long elapsedTime = SystemClock.elapsedRealtime();
        final long throttleInterval = getThrottleInterval();
        final long interval = throttleInterval < 0 ? 3000 : throttleInterval;
        // Example with 3000 ms: a click at 10000 ms is accepted, one at 12000 is ignored, and one
        // at 13001 is accepted.
        if ((elapsedTime - lastClickTime) > interval) {
            lastClickTime = elapsedTime;
            onDebouncedClick(view);
        }
    }
}
