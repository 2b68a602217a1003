/*
 * Sends log calls on to logcat through the parent Tree when enabled, and archives messages shaped
 * "tag::text" to one LogArchiver per tag. An archiver is made the first time its tag appears,
 * stamped with a process header, and cached in a map for later messages.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;
import android.text.format.DateUtils;

import java.util.HashMap;

public class LogTree extends Tree{
    private Context             context;
    private HashMap<String, LogArchiver> tagLoggers;
    private boolean logToLogcat;

    public LogTree(Context context, boolean logToLogcat){
        this.context = context;
        tagLoggers = new HashMap<>();
        this.logToLogcat = logToLogcat;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        if(logToLogcat) {
            super.log(priority, tag, message, throwable);
        }

        // Messages of the form "<tag>::<text>" are archived per tag
        final String[] s = message.split("::");

        // Example: "net::timeout" writes "timeout" to the "net" archiver, "a::b::c" writes only
        // "b", and text without "::" is not archived.
        if(s.length > 1){
            final LogArchiver archiver = getLogger(s[0]);

            if(throwable == null) {
                archiver.write(s[1]);
            }
            else {
                archiver.write(s[1], throwable);
            }
        }
    }

    /**
     * Synchronized so that two threads logging the same new tag share one archiver rather than
     * creating two.
     */
    private synchronized LogArchiver getLogger(String tag){
        LogArchiver archiver = tagLoggers.get(tag);

        if(archiver == null) {
            archiver = createLogger(tag);
            tagLoggers.put(tag, archiver);
        }

        return archiver;
    }

    private LogArchiver createLogger(String tag){
        final LogArchiver archiver = new LogArchiver(context, tag);

        int pid = Process.myPid();
        int tid = Process.myTid();
        int uid = Process.myUid();

        archiver.setEnabled(false);
        // Header times are converted from milliseconds to seconds for formatElapsedTime, so 125000
        // ms prints as 02:05.
        archiver.write(
                "[application]\nonCreate called with"+
                "\n[pid] = "+pid+"\n[tid] = "+tid+"\n[uid] = "+uid+
                "\n[Application Elapsed CPU Time] = "+DateUtils.formatElapsedTime(Process.getElapsedCpuTime() / 1000)+
                "\n[Device Elapsed Real Time] = "+DateUtils.formatElapsedTime(SystemClock.elapsedRealtime() / 1000)+
                "\n[Device Up Time] = "+DateUtils.formatElapsedTime(SystemClock.uptimeMillis() / 1000)
        );

        return archiver;
    }
}
