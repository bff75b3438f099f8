package app.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Service;
import android.content.Intent;
import app.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import app.HostRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the manifest's download service, bound as the library binds it, starts and hands out its messenger. */
@RunWith(HostRunner.class)
public class DownloadServiceTest extends TestApp {
    @Test
    public void downloadServiceBinds() throws Exception {
        launch();
        @SuppressWarnings("unchecked") Class<? extends Service> c =
                (Class<? extends Service>) appClass(".core.downloading.DownloadService");
        Intent bind = new Intent().setClassName(RuntimeEnvironment.getApplication(), c.getName());
        Service service = Robolectric.buildService(c, bind).create().get();
        idle();
        assertNotNull(service.onBind(bind));
    }
}
