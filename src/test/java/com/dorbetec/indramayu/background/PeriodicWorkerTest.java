/*
 * Confirms that the application enqueues unique periodic work under
 * GlobalApplication.PERIODIC_WORK, tagged with PeriodicWorker's class name, and that one run of
 * PeriodicWorker succeeds. Periodic work is not run on demand here, so the worker is enqueued
 * again as one-time work and its state is read until it reaches an end state.
 */
package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.worker.PeriodicWorker;

import org.junit.Test;

import java.util.List;

/** The application starts PeriodicWorker as unique periodic work; it runs under WorkManager and succeeds. */
public class PeriodicWorkerTest extends BackgroundTestBase {

    @Test
    public void theApplicationStartsThePeriodicWorkWhichRunsAndSucceeds() {
        // The application enqueues this work on its own, so the test only waits for the unique
        // work to show up.
        waitFor(() -> !periodicWork().isEmpty());
        assertTrue(periodicWork().get(0).getTags().contains(PeriodicWorker.class.getName()));

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PeriodicWorker.class).build();
        WorkManager.getInstance(app).enqueue(request);
        // Both end states end the wait, so a failed run is reported by the assertion that follows
        // instead of leaving the condition unmet.
        waitFor(() -> state(request) == WorkInfo.State.SUCCEEDED || state(request) == WorkInfo.State.FAILED);
        assertEquals(WorkInfo.State.SUCCEEDED, state(request));
    }

    /**
     * Blocks on the WorkManager future with get(). Checked exceptions are rethrown as
     * AssertionError, so this helper and state fit inside waitFor lambdas.
     */
    private List<WorkInfo> periodicWork() {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(GlobalApplication.PERIODIC_WORK).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private WorkInfo.State state(OneTimeWorkRequest request) {
        try {
            return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
