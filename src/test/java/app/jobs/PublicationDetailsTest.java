package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import app.TestApp;
import app.details.PublicationDetailsFragment;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import issue.model.IssueCalendarItem;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import app.HostRunner;
import stubserver.StubServer;

/**
 * Job 7: in the Catalog tab (the newer catalog, which the server's config turns on for a signed-in user), a cover of the top newspapers
 * opens the title's details, which ask the server for the issue and list the title's issues; its Follow follows the title.
 * An issue's card chooses it (the header shows its cover); the header's Read orders it, and once it is downloaded opens it.
 * Job 31: the catalog's Books row shows each book's cover and author.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn, as drawFrame draws it
public class PublicationDetailsTest extends TestApp {
    @Test
    public void aCoverOpensTheTitlesDetailsAndIssues() {
        onWifi(); // the chosen issue downloads
        Activity a = launch();
        signIn(a, "di@example.org", "orchard-3"); // the server turns the newer catalog on for her (users.json)
        closeIntro(a);
        tap(a, "btn_yes"); // the e-mail consent's continue
        idle();
        tap(a, a.getString(R.string.catalog_title));
        settle(2000);
        drawFrame(a); // the sections' rows, which then load their titles
        drawFrame(a);
        assertTrue(screen(a), screen(a).contains("Top newspapers"));
        // Job 31: further down, the Books row: each cell shows the book's cover (from the image server) and its author
        // under the title
        swipe(a, find(a, ComposeView.class), 400f, "Counting the Stars");
        assertTrue(screen(a), screen(a).contains("Counting the Stars") && screen(a).contains("P. Okafor") && !screen(a).contains("nullbook"));
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET imageserver/v1/image/book-1002"));
        swipe(a, find(a, ComposeView.class), -400f, "Top newspapers");
        assertTrue(screen(a), tapNode(a, "Prairie Voice"));
        settle(2000);
        drawFrame(a);
        PublicationDetailsFragment details = shown(a, PublicationDetailsFragment.class);
        assertNotNull(screen(a), details);
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.endsWith("IssueInfo/GetIssueInfoByCid")));
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
        // the stand-in's issues of the title (catalog.json), newest first
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<String> issues = details.getViewModel().state.getValue().getLatestIssues().stream()
                .map(i -> day.format(i.date)).collect(Collectors.toList());
        assertEquals(List.of("2026-12-14", "2026-12-12"), issues);
        // the header's Follow follows the title on the server
        assertTrue(screen(a), tapNode(a, a.getString(R.string.follow)));
        settle(2000);
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET mynewspapers/AddByCid"));
        // the older issue's card chooses it: the header shows its cover (its key, not the title's code)
        swipe(a, (ComposeView) details.getView(), 400f, "Sat, 12 Dec, 2026");
        assertTrue(screen(a), tapNode(a, "Sat, 12 Dec, 2026"));
        settle(2000);
        String cover = details.getViewModel().state.getValue().getIssueInfoItem().getThumbnailUrl();
        assertTrue(cover, cover.contains("file=pv0220261212"));
        // the header's Read orders the chosen issue and, once it is downloaded, opens the reader on it
        assertTrue(screen(a), tapNode(a, a.getString(R.string.menu_issue_read)));
        for (int i = 0; i < 60 && shadowOf(a).peekNextStartedActivity() == null; i++) settle(1000); // a loaded machine downloads slowly
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(NewspaperView.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra("issue_id"), reader.getStringExtra("issue_id").startsWith("pv0220261212"));
        // the details' access check of the latest issue ordered nothing: the library holds only the issue read
        List<String> library = AppContainer.getInstance().getUserProvider().getBooks().stream()
                .map(i -> i.getIssueCode()).collect(Collectors.toList());
        assertTrue(library.toString(), library.size() == 1 && library.get(0).startsWith("pv0220261212"));
    }

    /**
     * On a device set to Arabic, whose dates are written in other digits, the details find the issue of the
     * cover's date (which the server finds by its yyyyMMdd date), and their issues keep their keys.
     */
    @Test
    public void detailsOnADeviceInArabicFindTheIssueAndKeepTheKeys() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar")); // the device's formats (its screens' texts stay as they are)
        System.setProperty("serverConfig", "new_catalog=true"); // the newer catalog, with or without a user
        try {
            Activity a = launch();
            AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
            settle(2000);
            drawFrame(a);
            drawFrame(a);
            assertTrue(screen(a), tapNode(a, "Prairie Voice"));
            settle(2000);
            drawFrame(a);
            PublicationDetailsFragment details = shown(a, PublicationDetailsFragment.class);
            assertNotNull(screen(a), details);
            List<IssueCalendarItem> issues = details.getViewModel().state.getValue().getLatestIssues();
            assertTrue(screen(a), !issues.isEmpty());
            for (IssueCalendarItem i : issues) assertTrue(i.toString(), i.getKey().startsWith("pv022026121"));
            assertNotNull(StubServer.requests.toString(), details.getViewModel().state.getValue().getIssueInfoItem());
        } finally {
            Locale.setDefault(before);
            System.clearProperty("serverConfig");
        }
    }

    /** The user's swipes on a screen's Compose list, by the amount each, until the text shows. */
    private static void swipe(Activity a, ComposeView list, float by, String text) {
        for (int i = 0; i < 20 && !screen(a).contains(text); i++) {
            ArrayDeque<SemanticsNode> nodes = new ArrayDeque<>(List.of(((RootForTest) list.getChildAt(0)).getSemanticsOwner().getUnmergedRootSemanticsNode()));
            while (!nodes.peek().getConfig().contains(SemanticsProperties.INSTANCE.getVerticalScrollAxisRange())) nodes.addAll(nodes.poll().getChildren());
            nodes.peek().getConfig().get(SemanticsActions.INSTANCE.getScrollBy()).getAction().invoke(0f, by);
            drawFrame(a);
        }
    }
}
