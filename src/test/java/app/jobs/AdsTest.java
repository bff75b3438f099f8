package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.AdUnit;
import ads.spotx.AdRequest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import app.TestApp;
import app.ads.spotx.AdContext;
import app.ads.spotx.OmidSessionManager;
import app.ads.spotx.OmidStartRunnable;
import app.ads.spotx.SdkMessage;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import app.ui2.Resource;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.publications.model.HubItemView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import publications.hub.HubViewModel;
import publications.ui.PublicationsFragment;
import app.HostRunner;

/**
 * Job 40: the client config's ad units reach the ads repository at start; the catalog hub places its inline ads
 * among its rows by their positions; an article's page places the article units after their paragraphs.
 */
@RunWith(HostRunner.class)
public class AdsTest extends TestApp {
    @Test
    public void catalogPlacesInlineAds() {
        List<HubItemView> rows = catalogRows();
        // the stand-in's units at inline positions 1 and 3 land at twice their position plus the ads placed before
        assertEquals(rows.toString(), "stand-in/explore-inline-1", unitAt(rows, 2));
        assertEquals(rows.toString(), "stand-in/explore-inline-3", unitAt(rows, 7));
    }

    @Test
    public void adPastTheRowsGoesBeforeTheLastRow() {
        List<HubItemView> rows = catalogRows();
        // the unit at inline position 20 (index 42) has too few rows after it: it takes the place before the last row
        assertEquals(rows.toString(), "stand-in/explore-inline-20", unitAt(rows, rows.size() - 2));
        assertEquals(3, rows.stream().filter(r -> r instanceof HubItemView.AdBanner).count());
    }

    @Test
    public void articlePlacesItsInlineAdAfterItsParagraph() throws Exception {
        Activity a = launch();
        waitForUnits(a);
        JsonObject article = openFeedArticle(a);
        TextView first = (TextView) find(a, article.getAsJsonArray("text").get(0).getAsString());
        ViewGroup body = (ViewGroup) first.getParent();
        // the stand-in's article unit at inline position 1: the ad SDK's box labelled "Ad" right after the first paragraph
        View slot = body.getChildAt(body.indexOfChild(first) + 1);
        assertTrue(screen(a), slot != null && find(slot, "Ad") != null && slot.getHeight() > 0);
    }

    /** The ad unit's start message while a listener of the loaded ads is pending: the measurement session starts. */
    @Test
    public void omidStartWithAPendingListenerStartsTheSession() {
        Activity a = launch();
        AdContext bus = new AdContext();
        bus.webView = new WebView(a);
        OmidSessionManager omid = new OmidSessionManager(bus, a);
        omid.pendingListeners = new ArrayList<>();
        omid.pendingListeners.add(new AdRequest.AdResponseItem());
        new OmidStartRunnable(omid).run();
        HashMap<String, Object> start = new HashMap<>();
        start.put("event", "start");
        start.put("handlerId", "h1");
        bus.send(new SdkMessage("OmidRouteMessage", start));
        idle();
        assertTrue(omid.sessionHandle != null && omid.sessionHandle.started);
        assertEquals("h1", omid.handlerId);
    }

    private static void waitForUnits(Activity a) {
        File units = new File(a.getFilesDir(), "AdsRepository");
        for (int i = 0; i < 20 && !units.exists(); i++) idle();
    }

    /** The catalog hub's rows, opened once the client config, loaded at start, has left its ad units in the ads file. */
    private List<HubItemView> catalogRows() {
        Activity a = launch();
        waitForUnits(a);
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        idle();
        return rows(a);
    }

    private static String unitAt(List<HubItemView> rows, int i) {
        return rows.get(i) instanceof HubItemView.AdBanner ? ((HubItemView.AdBanner) rows.get(i)).getAdItem().getUnitId() : null;
    }

    private static List<HubItemView> rows(Activity a) {
        PublicationsFragment hub = shown(a, PublicationsFragment.class);
        Resource<List<HubItemView>> state = new ViewModelProvider(hub).get(HubViewModel.class).getSectionsState().getValue();
        assertTrue(String.valueOf(state), state instanceof Resource.Success);
        return state.getData();
    }
}
