/*
 * Runs as a JobScheduler job that reads the background-update setting from the app container and
 * then either calls SyncEntryPoint.i().j().o(true) or cancels the unique WorkManager work. Either
 * way it reports the job finished straight away. onCreate sets up the container before any job
 * starts, because onStartJob reads it through getInstance.
 */
package com.evsanor.pressreader.android.core.autodelivery.manager;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.work.WorkManager;

import app.di5.AppContainer;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

import yf.SyncEntryPoint;

@SuppressLint("SpecifyJobSchedulerIdRange")
public final class DQSyncJobService extends JobService {

    @Override
    public final void onCreate() {
        super.onCreate();
        AppContainer.getOrCreate(getApplicationContext());
        Logger.tag(DQSyncJobService.class.getSimpleName());
        Logger.d("Service created");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.tag(DQSyncJobService.class.getSimpleName());
        Logger.d("Service destroyed");
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        Intrinsics.checkNotNullParameter(params, "params");
        Logger.tag(DQSyncJobService.class.getSimpleName());
        Logger.d("onStartJob");
        // Either branch runs; in both cases the job is closed at once below. With background updates off the
        // periodic sync work (SyncScheduler's "sync_work") is cleared.
        if (AppContainer.getInstance().getAppConfiguration().getSettingsOptions().getEnabled()) {
            SyncEntryPoint.i().j().o(true);
        } else {
            WorkManager.getInstance(getApplicationContext()).cancelUniqueWork("sync_work");
        }
        // Passing false asks JobScheduler not to reschedule this run, and the job is reported done
        // before onStartJob returns.
        jobFinished(params, false);
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
