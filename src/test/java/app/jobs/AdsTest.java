package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.AdUnit;
import android.app.Activity;
import androidx.lifecycle.ViewModelProvider;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import app.ui2.Resource;
import com.evsanor.pressreader.android.publications.model.HubItemView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import publications.hub.HubViewModel;
import publications.ui.PublicationsFragment;
import app.HostRunner;

/**
 * Job 40: the client config's ad units reach the ads repository at start; the catalog hub places its inline ads
 * among its rows by their positions.
 */
@RunWith(HostRunner.class)
public class AdsTest extends TestApp {
    @Test
    public void catalogPlacesInlineAds() {
        Activity a = launch();
        // the client config, loaded at start, leaves its ad units in the file the ads repository loads
        File units = new File(a.getFilesDir(), "AdsRepository");
        for (int i = 0; i < 20 && !units.exists(); i++) idle();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        idle();
        List<HubItemView> rows = rows(a);
        List<Integer> at = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof HubItemView.AdBanner) {
                at.add(i);
                ids.add(((HubItemView.AdBanner) rows.get(i)).getAdItem().getUnitId());
            }
        }
        System.out.println("ADS " + at + ids + " of " + rows.size() + " " + rows);
        // the stand-in's units at inline positions 1 and 3: twice the position plus the ads placed before
        assertEquals(rows.toString(), List.of(2, 7), at);
        assertEquals(List.of("stand-in/explore-inline-1", "stand-in/explore-inline-3"), ids);
    }

    private static List<HubItemView> rows(Activity a) {
        PublicationsFragment hub = shown(a, PublicationsFragment.class);
        Resource<List<HubItemView>> state = new ViewModelProvider(hub).get(HubViewModel.class).getSectionsState().getValue();
        assertTrue(String.valueOf(state), state instanceof Resource.Success);
        return state.getData();
    }
}
