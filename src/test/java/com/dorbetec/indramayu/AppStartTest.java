/*
 * Checks, under Robolectric, that the application object is the app's GlobalApplication singleton.
 * It also checks that startup has made Picasso available and installed an RxJava error handler
 * whose class name begins with the GGIApplication path. Finally, a Logger2 call must land in
 * exactly one *_app.log file under files/logs.
 */
package com.dorbetec.indramayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import rx.plugins.RxJavaPlugins;
import unnamed.Logger2;

/** The process starts through the manifest's Application class and GGIApplication.onCreate runs through. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndWiresLoggingImagesAndRx() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof GlobalApplication);
        assertEquals(context, GlobalApplication.getInstance());

        assertNotNull(Picasso.get());
        assertTrue(RxJavaPlugins.getInstance().getErrorHandler().getClass().getName()
                .startsWith("com.dorbetec.indramayu.core.app.GGIApplication"));

        Logger2.log("app::started %s", "here");
        // Only names ending in _app.log are counted, so other files in logs don't change the
        // expected count of one. listFiles returns null when the logs directory does not exist,
        // which the next assertion catches.
        File[] logs = new File(context.getFilesDir(), "logs").listFiles((dir, name) -> name.endsWith("_app.log"));
        assertNotNull(logs);
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("started here"));
    }
}
