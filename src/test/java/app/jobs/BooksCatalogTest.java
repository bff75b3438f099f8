package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import com.evsanor.pressreader.android.books.BookDetailsFragment;
import com.evsanor.pressreader.android.books.BooksCatalogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 31: the books catalog (Navigator2.openHome, as the catalog's books row opens it) lists the server's books; a book opens its details. */
@RunWith(HostRunner.class)
public class BooksCatalogTest extends TestApp {
    @Test
    public void booksCatalogListsBooks() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().openHome(((RouterHost) a).secondaryFragment());
        idle();
        assertNotNull(screen(a), shown(a, BooksCatalogFragment.class));
        assertTrue(screen(a), screen(a).contains("Counting the Stars"));
        tap(a, "Counting the Stars");
        idle();
        assertNotNull(screen(a), shown(a, BookDetailsFragment.class));
        assertTrue(screen(a), screen(a).contains("P. Okafor"));
    }
}
