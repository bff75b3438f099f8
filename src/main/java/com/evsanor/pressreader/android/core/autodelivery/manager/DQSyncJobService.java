package com.evsanor.pressreader.android.core.autodelivery.manager;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;

import qt.a_2;

import yf.h0_2;

import yo.h_2;

@SuppressLint("SpecifyJobSchedulerIdRange")
public final class DQSyncJobService extends JobService {

    @Override
    public final void onCreate() {
        super.onCreate();
        // Runs with the application context once per service instance, before any job reaches
        // onStartJob.
        h0_2.A(getApplicationContext());
        a_2.a.n(DQSyncJobService.class.getSimpleName());
        a_2.a.f("Service created");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        a_2.a.n(DQSyncJobService.class.getSimpleName());
        a_2.a.f("Service destroyed");
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        h_2.f(params, "params");
        a_2.a.n(DQSyncJobService.class.getSimpleName());
        a_2.a.a("onStartJob");
        // Either branch runs; in both cases the job is closed at once below.
        if (h0_2.i().z().t()) {
            h0_2.i().j().o(true);
        } else {
            fd.a_2.a(getApplicationContext());
        }
        // The job is reported finished before returning, and false asks the scheduler not to retry
        // this run.
        jobFinished(params, false);
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        h_2.f(params, "params");
        // A job stopped by the system is not rescheduled.
        return false;
    }
}
