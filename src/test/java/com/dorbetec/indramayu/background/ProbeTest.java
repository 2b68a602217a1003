package com.dorbetec.indramayu.background;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.dorbetec.indramayu.worker.PeriodicWorker;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ProbeTest extends BackgroundTestBase {
    @Test
    public void probe() throws Exception {
        System.out.println("PROBE proc=" + android.app.Application.getProcessName() + " info=" + app.getApplicationInfo().processName);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PeriodicWorker.class).build();
        WorkManager.getInstance(app).enqueue(request);
        for (int i = 0; i < 100; i++) { idle(); Thread.sleep(20); }
        System.out.println("PROBE state=" + WorkManager.getInstance(app).getWorkInfoById(request.getId()).get());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("WM")) System.out.println("PROBE " + item.tag + ": " + item.msg);
        }
    }
}
