package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import app.TestApp;
import app.di5.AppContainer;
import io.reactivex.observers.TestObserver;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import publications.ui.PublicationDetailsFragment;
import stubserver.StubServer;

/**
 * Job 7: with a server config's use_publication_details_order_view, a cover of the catalog opens the title's details
 * (in place of its order screen) with the title's issues in its pager, and its Follow follows the title on the server.
 */
@RunWith(HostRunner.class)
public class PublicationDetailsFollowTest extends TestApp {
    @Test
    public void theDetailsFollowReachesTheServer() {
        System.setProperty("serverConfig", "use_publication_details_order_view=true"); // this class's own JVM (reuseForks false)
        Activity a = launch();
        skipOnboarding(a);
        tap(a, a.getString(R.string.catalog_title));
        settle(2000);
        tap(a, a.getString(R.string.maybe_later));
        tap(a, "Newspapers");
        settle(2000);
        tap(a, "Free");
        settle(2000);
        View pager = find(a, "publications_detailed_items_view");
        assertTrue(screen(a), pager != null && find(pager, ThumbnailView.class) != null);
        tap(a, "follow_button");
        settle(2000);
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET mynewspapers/AddByCid"));
        // once the user leaves the details, their issue dates no longer reload on a change of the user's services
        TestObserver<?> dates = shown(a, PublicationDetailsFragment.class).getViewModel().getSessionTracker().getAvailableDates().test();
        pressBack(a);
        settle(1000);
        int before = dates.valueCount();
        AppContainer.getInstance().getCoreServiceManager().onServicesChanged();
        settle(1000);
        assertEquals(before, dates.valueCount());
    }
}
