package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.navigation2.RouterHost;
import app.puzzles.PuzzleTitleFragment;
import app.puzzles.PuzzlesListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 30: the catalog's puzzles entry (Navigator2.openGames with the puzzles filter) lists the server's puzzles; one opens. */
@RunWith(HostRunner.class)
public class PuzzlesTest extends TestApp {
    @Test
    public void puzzlesListShowsTheServersGames() throws Exception {
        Activity a = launch();
        // The filter's classes sit under the app's package: reached by name, as the manifest names them.
        Object filter = appClass(".core.catalog.NewspaperFilters").getMethod("createPuzzlesFilter").invoke(null);
        Navigator2.class.getMethod("openGames", appClass(".core.RouterFragment"), appClass(".core.catalog.NewspaperFilter"),
                Navigator2.FragmentAnimation.class)
                .invoke(AppContainer.getInstance().getNewsFeedService(), ((RouterHost) a).secondaryFragment(), filter, null);
        idle();
        assertNotNull(screen(a), shown(a, PuzzlesListFragment.class));
        assertTrue(screen(a), screen(a).contains("Daily Crossword"));
        // One opens: its page lists the title's issues (the older one only there).
        tap(a, "Daily Crossword");
        idle();
        assertNotNull(screen(a), shown(a, PuzzleTitleFragment.class));
        assertTrue(screen(a), screen(a).contains("December 13, 2026"));
    }
}
