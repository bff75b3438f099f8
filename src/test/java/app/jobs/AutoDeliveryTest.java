package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import app.subscriptions.SubscriptionManager;
import com.evsanor.pressreader.android.ui.OrderFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import subscription.AutoDeliverySubscription;
import stubserver.StubServer;

/**
 * Job 19: the order screen's auto-download switch subscribes the title; the server's sync push has the auto-delivery
 * worker scheduled (WorkManager), and the system's job scheduler runs it: it syncs the delivery queue, and the
 * delivered issue is then in My Library; on Wi-Fi it downloads, and its issue-ready notification shows.
 */
@RunWith(HostRunner.class)
public class AutoDeliveryTest extends TestApp {
    @Test
    public void workerBringsTheSubscribedTitlesIssueToMyLibrary() throws Exception {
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
        // The server's sync push (content-available) has the sync work scheduled (the older push receiver fetches the
        // delivery queue at once too); the system's job scheduler runs it, and the worker syncs the delivery queue.
        Context app = RuntimeEnvironment.getApplication();
        sendAsSystem(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("content-available", "1"));
        idle();
        int before = StubServer.requests.size();
        onWifi(); // the delivered issue downloads: its issue-ready notification shows
        List<String> ran = runJobs();
        assertTrue(ran.toString(), ran.stream().anyMatch(job -> job.endsWith("(androidx.work.impl.background.systemjob.SystemJobService): ran")));
        assertTrue(StubServer.requests.toString(), StubServer.requests.subList(before, StubServer.requests.size()).contains("DQ get-messages"));
        assertTrue(StubServer.requests.toString(), inLibrary("pv02"));
        for (int i = 0; i < 100 && notifications().stream().noneMatch(n -> describe(n.getNotification()).startsWith("\"Prairie Voice\"")); i++) idle();
        assertTrue(notifications().toString(), notifications().stream().anyMatch(n -> describe(n.getNotification()).startsWith("\"Prairie Voice\"")));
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
