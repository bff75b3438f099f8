package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import app.HostRunner;
import app.TestApp;
import app.navigation2.RouterHost;
import appindex.AppIndexer;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 41: Firebase App Indexing's update broadcast reaches the manifest's receiver (C/appindexing), which queues the
 * index update with the system's job scheduler, which runs it; the job (AppIndexingUpdateService) indexes every title of the
 * catalog (the stand-in's 7, its supplement under its title), and an indexed link, as a search hit opens it, opens the
 * title in the app.
 */
@RunWith(HostRunner.class)
public class AppIndexingTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void indexHoldsEveryTitleAndItsLinkOpensIt() throws Exception {
        bindAsAndroid((Class<? extends Service>) appClass(".core.downloading.DownloadService"), null);
        launch();
        Context app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        runJobs(); // what the app queued by itself as it started
        assertNull(scheduler.getPendingJob(20190528));
        sendAsSystem(new Intent("com.google.firebase.appindexing.UPDATE_INDEX").setPackage(app.getPackageName()));
        idle();
        assertNotNull(scheduler.getPendingJob(20190528));
        // The system runs the queued work.
        List<String> ran = runJobs();
        assertTrue(ran.toString(), ran.contains("job 20190528 (" + appClass(".appindexing.AppIndexingUpdateService").getName() + "): ran"));

        Field entries = AppIndexer.class.getDeclaredField("entries");
        entries.setAccessible(true);
        Map<String, ?> index = (Map<String, ?>) entries.get(AppIndexer.getInstance());
        assertEquals(index.keySet().toString(), 7, index.size());
        String link = index.keySet().iterator().next();
        Intent hit = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        assertEquals(1, app.getPackageManager().queryIntentActivities(hit, 0).size());
        Activity a = launch(hit);
        idle();
        Fragment top = ((RouterHost) a).primaryFragment().getTopFragment();
        assertTrue(screen(a), appClass(".ui.OrderFragment").isInstance(top));
        assertEquals(Uri.parse(link).getQueryParameter("code"), top.requireArguments().getString("new_order_cid"));
    }
}
