/*
 * Small time helpers: the default zone's short English standard-time name, and the current time in
 * epoch milliseconds.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    public static String getTimeZoneName() {
        final TimeZone timeZone = TimeZone.getDefault();
        // false asks for the standard-time name even while daylight time is in effect.
        return timeZone.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
    }

    public static long currentTimeMillis() {
        // Calendar.getInstance starts at the current time, so this equals the epoch milliseconds
        // now.
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        return time;
    }
}
