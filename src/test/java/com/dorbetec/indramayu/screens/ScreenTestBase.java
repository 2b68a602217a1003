package com.dorbetec.indramayu.screens;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.AppLauncher;
import com.dorbetec.indramayu.api.ApiTestBase;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/** Screens under Robolectric against the backend replacement: intents built the app's way, screens opened and checked. */
@Config(shadows = AppLauncher.UnrootedPhone.class)
public abstract class ScreenTestBase extends ApiTestBase {

    /** The platform creates the manifest's Firebase init provider at process start; Robolectric only on first use. */
    @Before
    public void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }
    /** The next screen the activity starts, letting time run (the main looper's clock too) while it works. */
    protected Intent nextScreen(Activity activity) {
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("no next screen started");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        return next;
    }

    /** The dialog the activity shows under the tag, once it shows, letting time run while it works. */
    protected DialogFragment waitForDialog(FragmentActivity activity, String tag) {
        long end = System.currentTimeMillis() + 20000;
        Fragment dialog;
        while ((dialog = activity.getSupportFragmentManager().findFragmentByTag(tag)) == null
                || ((DialogFragment) dialog).getDialog() == null || !((DialogFragment) dialog).getDialog().isShowing()) {
            if (System.currentTimeMillis() > end) {
                fail("no dialog " + tag + " shown");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        return (DialogFragment) dialog;
    }

    /**
     * Opens the intent's screen (create, start, resume, let it settle) and returns what is wrong with it, or null:
     * a crash, another screen than expected, an empty content view, or a view its code binds that it lacks.
     */
    protected String problemOpening(Class<? extends Activity> expected, Intent intent) {
        String target = intent.getComponent() == null ? "(no component)" : intent.getComponent().getClassName();
        if (!expected.getName().equals(target)) {
            return "started " + target;
        }
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(expected, intent).create();
            if (controller.get().isFinishing()) {
                // it sent the user elsewhere from onCreate; the platform then skips start and resume
                return null;
            }
            controller.start().postCreate(null).resume().visible();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Activity activity = controller.get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            if ((content == null || content.getChildCount() == 0) && !showsDialog(activity)) {
                return "shows no layout";
            }
            List<String> missing = new ArrayList<>();
            unboundViews(activity, missing);
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment.getView() != null) {
                        unboundViews(fragment, missing);
                    }
                }
            }
            return missing.isEmpty() ? null : "views not bound: " + missing;
        } catch (Throwable crash) {
            Throwable cause = crash;
            while (cause.getCause() != null && cause.getCause() != cause) {
                cause = cause.getCause();
            }
            StackTraceElement where = appFrame(cause);
            if (where == null) {
                where = appFrame(crash);
            }
            return "crashed: " + cause + (where != null ? " at " + where : "");
        }
    }

    /** A screen without a content view of its own (a popup) shows a dialog fragment. */
    private static boolean showsDialog(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens each (expected screen, intent) and fails once with every problem found. */
    protected void assertAllOpen(List<Object[]> table) {
        List<String> problems = new ArrayList<>();
        for (Object[] row : table) {
            @SuppressWarnings("unchecked") Class<? extends Activity> expected = (Class<? extends Activity>) row[0];
            String problem = problemOpening(expected, (Intent) row[1]);
            if (problem != null) {
                problems.add(expected.getSimpleName() + ": " + problem);
            }
        }
        if (!problems.isEmpty()) {
            fail(problems.size() + " screen(s) failed to open:\n  " + String.join("\n  ", problems));
        }
    }

    protected static Object[] row(Class<? extends Activity> expected, Intent intent) {
        return new Object[]{expected, intent};
    }

    /**
     * View fields the app's own classes of the object declare that are still null once it is shown. A class bound
     * by a ButterKnife injector is left out: its required views would have failed the injection, its optional
     * ones may be null.
     */
    private static void unboundViews(Object owner, List<String> missing) {
        for (Class<?> type = owner.getClass(); isAppClass(type); type = type.getSuperclass()) {
            if (hasInjector(type)) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())
                        && boundByLookup(type, field.getName())) {
                    try {
                        field.setAccessible(true);
                        if (field.get(owner) == null) {
                            missing.add(type.getSimpleName() + "." + field.getName());
                        }
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /** Whether the class's source sets the field from a findViewById lookup (others are made later, on demand). */
    private static boolean boundByLookup(Class<?> type, String field) {
        String outer = type.getName().replaceAll("\\$.*", "");
        Path source = Paths.get("src/main/java", outer.replace('.', '/') + ".java");
        try {
            return Files.exists(source) && Pattern.compile("\\b" + field + "\\s*=\\s*(\\([\\w.]+\\)\\s*)?[\\w.()]*findViewById")
                    .matcher(Files.readString(source)).find();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasInjector(Class<?> type) {
        try {
            Class.forName(type.getName() + "$$ViewInjector", false, type.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isAppClass(Class<?> type) {
        return type != null && (type.getName().startsWith("com.dorbetec.indramayu.") || type.getName().startsWith("unnamed."));
    }

    private static StackTraceElement appFrame(Throwable crash) {
        for (Throwable t = crash; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (isAppClassName(frame.getClassName())) {
                    return frame;
                }
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return null;
    }

    private static boolean isAppClassName(String name) {
        return name.startsWith("com.dorbetec.indramayu.") || name.startsWith("unnamed.");
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
