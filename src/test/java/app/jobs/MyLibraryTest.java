package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import app.TestApp;
import app.di5.AppContainer;
import app.fragments.MyLibraryFragment;
import app.navigation2.NavigationBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 17: the My Library tab opens the library; a new device holds no issue, so no title of the server's shows in it. */
@RunWith(HostRunner.class)
public class MyLibraryTest extends TestApp {
    @Test
    public void myLibraryTabOpensAnEmptyLibrary() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.MY_LIBRARY, a);
        idle();
        MyLibraryFragment library = shown(a, MyLibraryFragment.class);
        assertNotNull(screen(a), library);
        String s = screen(a);
        assertFalse(s, s.contains("Harbour Daily") || s.contains("Prairie Voice"));
    }
}
