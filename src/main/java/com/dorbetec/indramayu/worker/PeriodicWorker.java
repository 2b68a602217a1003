package com.dorbetec.indramayu.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.Logger2;

/**
 * Only logs; each run returns Result.success() unconditionally and does no other work.
 */
public class PeriodicWorker extends Worker {

    public PeriodicWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {
        Logger2.log("sync::Periodic work is running");
        return Result.success();
    }
}
