package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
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
import app.subscriptions.SubscriptionManager;
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker;
import com.evsanor.pressreader.android.ui.OrderFragment;
import java.util.Collections;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import subscription.AutoDeliverySubscription;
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
        // Read and back: the reader covers the order screen (it pauses), then closes (it resumes); the switch still shows on
        Fragment order = shown(a, OrderFragment.class);
        order.getParentFragmentManager().beginTransaction().setMaxLifecycle(order, Lifecycle.State.STARTED).commitNow();
        order.getParentFragmentManager().beginTransaction().setMaxLifecycle(order, Lifecycle.State.RESUMED).commitNow();
        idle();
        assertTrue(screen(a), ((CompoundButton) find(a, "order_cb_subscribe")).isChecked());
        // the title's order screen, closed and opened again, shows it on too
        pressBack(a);
        idle();
        AppContainer.getInstance().getNewsFeedService()
                .startNewOrder(((app.navigation2.RouterHost) a).secondaryFragment(), "pv02", null, "20261214", -1);
        idle();
        Fragment again = null;
        for (Fragment f : fragments(a)) if (f instanceof OrderFragment) again = f;
        assertTrue(screen(a), again != order && ((CompoundButton) find(again.requireView(), "order_cb_subscribe")).isChecked());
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

    /** Her auto-delivery list (My account, her account, Auto-delivery): Yes on a title's row unsubscribes it. */
    @Test
    public void yesOnAnAutoDeliveryRowUnsubscribesTheTitle() {
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        tap(a, "btn_yes"); // the e-mail consent's continue
        idle();
        AppContainer.getInstance().getNewsFeedService()
                .startNewOrder(((app.navigation2.RouterHost) a).secondaryFragment(), "pv02", null, "20261214", -1);
        idle();
        tap(a, "order_cb_subscribe");
        idle();
        pressBack(a);
        openMyAccount(a);
        tap(a, "annr");
        idle();
        tap(a, "autodelivery_action_view");
        idle();
        assertTrue(screen(a), subscribed("pv02"));
        View row = find(find(a, "autodelivery_list"), "Prairie Voice");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(screen(a), subscribed("pv02"));
    }

    /** The device keeps an auto-delivery subscription of the title. */
    private static boolean subscribed(String cid) {
        java.util.List<?> all = SubscriptionManager.loadSubscriptions();
        return all != null && all.stream().anyMatch(s -> cid.equals(((AutoDeliverySubscription) s).cid));
    }

    /** My Library holds an issue of the title. */
    private static boolean inLibrary(String cid) {
        return AppContainer.getInstance().getMyLibrary().copyItems().stream().anyMatch(item -> cid.equals(item.getCid()));
    }
}
