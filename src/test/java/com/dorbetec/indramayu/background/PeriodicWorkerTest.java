package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dorbetec.indramayu.worker.PeriodicWorker;

import org.junit.Test;

/** PeriodicWorker runs under WorkManager and succeeds. */
public class PeriodicWorkerTest extends BackgroundTestBase {

    @Test
    public void periodicWorkRunsAndSucceeds() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PeriodicWorker.class).build();
        WorkManager.getInstance(app).enqueue(request);
        waitFor(() -> state(request) == WorkInfo.State.SUCCEEDED || state(request) == WorkInfo.State.FAILED);
        assertEquals(WorkInfo.State.SUCCEEDED, state(request));
    }

    private WorkInfo.State state(OneTimeWorkRequest request) {
        try {
            return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
