package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import app.TestApp;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 38: a deep link in the launch intent (MainActivity.processIntent, DeepLinkResolver, SwitchingInvoker,
 * Navigator2.handleDeepLink) to an issue that is not in My Library opens that title's order screen, over the splash.
 */
@RunWith(HostRunner.class)
public class DeepLinkTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void linkToAnIssueOpensItsOrderScreen() throws Exception {
        bindAsAndroid((Class<? extends Service>) appClass(".core.downloading.DownloadService"), null);
        Activity a = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/google_index/?code=pv02&date=2026-12-14")));
        idle();
        Fragment top = ((RouterHost) a).primaryFragment().getTopFragment();
        assertTrue(screen(a), appClass(".ui.OrderFragment").isInstance(top));
        assertEquals("pv02", top.requireArguments().getString("new_order_cid"));
        assertTrue(screen(a), find(a, "order_layout") != null);
    }
}
