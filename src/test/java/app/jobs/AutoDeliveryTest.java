package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.utils.WorkProgressUpdater;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker;
import java.util.Collections;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * Job 19: the order screen's auto-download switch subscribes the title; the auto-delivery worker, run as WorkManager
 * runs it, syncs the delivery queue: the delivered issue is then in My Library.
 */
@RunWith(HostRunner.class)
public class AutoDeliveryTest extends TestApp {
    @Test
    public void workerBringsTheSubscribedTitlesIssueToMyLibrary() {
        Activity a = openOrder("pv02", "20261214");
        tap(a, "order_cb_subscribe");
        idle();
        assertFalse(inLibrary("pv02"));
        Context app = RuntimeEnvironment.getApplication();
        WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, wm.getConfiguration().getExecutor(), wm.getWorkTaskExecutor(),
                wm.getConfiguration().getWorkerFactory(), new WorkProgressUpdater(wm.getWorkDatabase(), wm.getWorkTaskExecutor()),
                new WorkForegroundUpdater(wm.getWorkDatabase(), wm.getProcessor(), wm.getWorkTaskExecutor()));
        Worker worker = (Worker) wm.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(app, DQSyncWorker.class.getName(), params);
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertTrue(StubServer.requests.toString(), inLibrary("pv02"));
    }

    /** My Library holds an issue of the title. */
    private static boolean inLibrary(String cid) {
        return AppContainer.getInstance().getMyLibrary().copyItems().stream().anyMatch(item -> cid.equals(item.getCid()));
    }
}
