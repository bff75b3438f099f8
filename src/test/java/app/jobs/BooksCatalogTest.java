package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import androidx.recyclerview.widget.RecyclerView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.books.BookDetailsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 31: the Catalog tab's books row (the server's config offers books) lists the server's books; a book opens its details with its description. */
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
        tap(a, "Counting the Stars");
        idle();
        assertNotNull(screen(a), shown(a, BookDetailsFragment.class));
        assertTrue(screen(a), screen(a).contains("How people learned to measure the sky."));
    }
}
