package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.evsanor.pressreader.android.R;
import app.TestApp;
import app.di5.AppContainer;
import app.fragments.MyLibraryFragment;
import app.navigation2.NavigationBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 17: the My Library tab opens the library; a new device holds no issue, so it lists none. */
@RunWith(HostRunner.class)
public class MyLibraryTest extends TestApp {
    @Test
    public void myLibraryTabOpensAnEmptyLibrary() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.MY_LIBRARY, a);
        idle();
        MyLibraryFragment library = shown(a, MyLibraryFragment.class);
        assertNotNull(screen(a), library);
        RecyclerView list = library.requireView().findViewById(R.id.downloads_recycler_view);
        assertEquals(screen(a), 0, list.getAdapter().getItemCount());
    }
}
