package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import androidx.recyclerview.widget.RecyclerView;
import app.fragments.WebViewerFragment;
import app.puzzles.PuzzleTitleFragment;
import com.evsanor.pressreader.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 30: the Catalog tab's puzzles row (the server's config turns puzzles on) lists every puzzle of the stand-in in
 * the reader's language; one opens its page with the title's issues and its Play now the game's web page.
 */
@RunWith(HostRunner.class)
public class PuzzlesTest extends TestApp {
    @Test
    public void puzzlesRowShowsTheServersGames() {
        Activity a = launch();
        skipOnboarding(a);
        tap(a, a.getString(R.string.catalog_title));
        idle();
        idle();
        RecyclerView sections = (RecyclerView) find(a, "publications_sections");
        for (int i = 0; i < 20 && find(a, "Number Grid") == null; i++) {
            sections.scrollBy(0, 500);
            idle();
        }
        assertNotNull(screen(a), find(a, "Daily Crossword"));
        assertNotNull(screen(a), find(a, "Number Grid"));
        tap(a, "Daily Crossword");
        idle();
        assertNotNull(screen(a), shown(a, PuzzleTitleFragment.class));
        assertTrue(screen(a), screen(a).contains("December 13, 2026"));
        assertNotNull(screen(a), find(a, "A fresh grid every day"));
        tap(a, "playNow");
        idle();
        assertNotNull(screen(a), shown(a, WebViewerFragment.class));
    }
}
