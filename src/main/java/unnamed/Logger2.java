package unnamed;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's logging facade. Messages are formatted with String.format and handed to every planted
 * {@link Tree}; nothing is logged until a tree is planted. By convention a message starts with
 * its category, e.g. "sync::Fetch failed", which {@link LogTree} uses to archive it per category.
 */
public final class Logger2 {

    private static final List<Tree> trees = new CopyOnWriteArrayList<>();

    private Logger2() {
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        trees.add(tree);
    }

    public static void log(String message, Object... args) {
        prepareLog(Log.DEBUG, null, message, args);
    }

    public static void debug(String message, Object... args) {
        prepareLog(Log.DEBUG, null, message, args);
    }

    public static void info(String message, Object... args) {
        prepareLog(Log.INFO, null, message, args);
    }

    public static void error(String message, Object... args) {
        prepareLog(Log.ERROR, null, message, args);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        prepareLog(Log.ERROR, throwable, message, args);
    }

    public static void logError(String message, Object... args) {
        prepareLog(Log.ERROR, null, message, args);
    }

    public static void logError(Throwable throwable, String message, Object... args) {
        prepareLog(Log.ERROR, throwable, message, args);
    }

    private static void prepareLog(int priority, Throwable throwable, String message, Object... args) {
        if (trees.isEmpty()) {
            return;
        }
        String text = format(message, args);
        String tag = callerTag();
        for (Tree tree : trees) {
            tree.log(priority, tag, text, throwable);
        }
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(Locale.US, message, args);
        } catch (IllegalFormatException e) {
            // A message whose placeholders do not fit its arguments is logged as given.
            StringBuilder builder = new StringBuilder(message);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }

    /** The simple name of the class that called Logger2, as logcat tag. */
    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            if (!className.equals(Logger2.class.getName())) {
                String tag = className.substring(className.lastIndexOf('.') + 1);
                int inner = tag.indexOf('$');
                return inner > 0 ? tag.substring(0, inner) : tag;
            }
        }
        return "Logger2";
    }
}
