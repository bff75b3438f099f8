package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.ui.OrderFragment;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 8: after the Catalog tab, a title's order screen (Navigator2.startNewOrder with the catalog's cid and date) shows the title. */
@RunWith(HostRunner.class)
public class OrderIssueTest extends TestApp {
    @Test
    public void orderScreenShowsTheTitle() {
        Activity a = openOrder("pv02", "20261214");
        assertNotNull(screen(a), shown(a, OrderFragment.class));
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
    }
}
