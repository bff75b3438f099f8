package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import app.TestApp;
import app.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 41: Firebase App Indexing's update broadcast reaches the manifest's receiver (C/appindexing), which hands the
 * index update to its job service (AppIndexingUpdateService), queued with the system's job scheduler.
 */
@RunWith(HostRunner.class)
public class AppIndexingTest extends TestApp {
    @Test
    public void updateBroadcastQueuesTheIndexUpdate() throws Exception {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.firebase.appindexing.UPDATE_INDEX").setPackage(app.getPackageName()));
        idle();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(20190528);
        assertNotNull(job);
        assertEquals(appClass(".appindexing.AppIndexingUpdateService").getName(), job.getService().getClassName());
    }
}
