package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import app.HostRunner;
import app.TestApp;
import app.catalog4.CatalogRepository;
import app.di5.AppComponentHolder;
import app.onlineview.OnlineViewResource;
import androidx.recyclerview.widget.RecyclerView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.books.BookDetailsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/** Job 31: the Catalog tab's books row (the server's config offers books) lists the server's books, and its See all the books catalog by category, each cell with the book's cover and author; a book opens its details with its description. */
@RunWith(HostRunner.class)
public class BooksCatalogTest extends TestApp {
    @Test
    public void booksRowOpensABooksDetails() {
        Activity a = launch();
        skipOnboarding(a);
        tap(a, a.getString(R.string.catalog_title));
        idle();
        idle();
        RecyclerView sections = (RecyclerView) find(a, "publications_sections");
        for (int i = 0; i < 40 && !(find(a, "Counting the Stars") != null && screen(a).contains("\"" + a.getString(R.string.books) + "\"")); i++) {
            sections.scrollBy(0, 250);
            idle();
        }
        assertTrue(screen(a), screen(a).contains("\"" + a.getString(R.string.books) + "\"") && screen(a).contains("Counting the Stars"));
        // the row's See all: the books catalog, its sections scrolled down to a category's
        find((View) find(a, a.getString(R.string.books)).getParent(), "see_all").performClick();
        idle();
        RecyclerView catalog = (RecyclerView) find(a, "books_catalog_recycler_view");
        for (int i = 0; i < 20 && find(catalog, "Science") == null; i++) {
            catalog.scrollBy(0, 250);
            idle();
        }
        assertNotNull(screen(a), find(catalog, "Science"));
        assertNotNull(screen(a), find(catalog, "P. Okafor"));
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET imageserver/v1/image/book-1002"));
        tap(a, "Counting the Stars");
        idle();
        assertNotNull(screen(a), shown(a, BookDetailsFragment.class));
        assertTrue(screen(a), screen(a).contains("How people learned to measure the sky."));
    }

    /** A books catalog request that fails (its server out of reach for a moment) answers no books that once: the next ask asks the server again. */
    @Test
    public void aFailedBooksRequestIsAskedAgain() {
        launch();
        idle();
        CatalogRepository books = AppComponentHolder.component.getBooksRepositoryProvider().get();
        assertTrue(books.observeOnline().blockingGet());
        books.clear();
        java.util.List<Object> urls = OnlineViewResource.bookCatalogResource.mPendingUrls;
        Object url = urls.get(0);
        urls.set(0, "http://127.0.0.1:1/book-catalog-services/");
        try {
            assertFalse(books.observeOnline().blockingGet());
        } finally {
            urls.set(0, url);
        }
        assertTrue(books.observeOnline().blockingGet());
    }
}
