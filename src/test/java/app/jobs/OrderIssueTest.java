package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import org.robolectric.shadows.ShadowDialog;

import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.ui.OrderFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/**
 * Job 8: after the Catalog tab, a cover's order screen (its tips overlay and calendar take taps); a title's order screen (Navigator2.startNewOrder with the catalog's cid and date) shows
 * the title (an issue the account may not read: PremiumTest).
 */
@RunWith(HostRunner.class)
public class OrderIssueTest extends TestApp {
    @Test
    public void orderScreenShowsTheTitle() {
        Activity a = openOrder("pv02", "20261214");
        assertNotNull(screen(a), shown(a, OrderFragment.class));
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
        assertFalse(shown(a, OrderFragment.class).getProgressDialog().isShowing()); // closed once the issue list loads
        settle(2000);
        assertNotNull(StubServer.requests.toString(), ((ImageView) find(a, "order_masthead")).getDrawable()); // the title's masthead image
    }

    /**
     * The user's way: the Catalog tab, a tap on a cover. The order screen's tips overlay closes on a tap; its calendar
     * marks the title's issue dates (the stand-in's catalog) and a tap on one selects it; its follow button follows the title.
     */
    @Test
    public void aCoverOpensTheOrderScreenWhoseOverlayAndCalendarTakeTaps() throws Exception {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        idle();
        // The list opens at its top (search, co-branding, Recommended, an ad): the user scrolls down to the covers.
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(com.evsanor.pressreader.android.R.id.publications_sections);
        View cover = find(a, ThumbnailView.class);
        for (int i = 0; cover == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            cover = find(a, ThumbnailView.class);
        }
        while (!cover.isClickable()) cover = (View) cover.getParent();
        cover.performClick();
        idle();
        OrderFragment order = shown(a, OrderFragment.class);
        assertNotNull(screen(a), order);

        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips != null && tips.isShowing());
        ((ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(tips.isShowing());

        String cid = order.requireArguments().getString("new_order_cid");
        Set<String> issues = new TreeSet<>();
        try (FileReader in = new FileReader("stubs/server/data/catalog.json")) {
            for (JsonElement p : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("publications")) {
                if (p.getAsJsonObject().get("cid").getAsString().equals(cid)) {
                    for (JsonElement d : p.getAsJsonObject().getAsJsonArray("issues")) issues.add(d.getAsString());
                }
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<TextView> marked = new ArrayList<>();
        enabledDays(find(a, "calendarView"), marked);
        Set<String> shown = new TreeSet<>();
        for (TextView t : marked) shown.add(day.format((Date) t.getTag()));
        assertEquals(issues, shown); // the stand-in's issues of the title all fall in the month shown
        TextView other = null;
        for (TextView t : marked) if (!t.isSelected()) other = t;
        other.performClick();
        idle();
        assertEquals(day.format((Date) other.getTag()), day.format(order.getViewModel().getState().getValue().getIssueDate()));
        // Follow: the server's list and the catalog's own flag (which My publications and the home carousel read)
        tap(a, "orderscreen_follow_button");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET mynewspapers/AddByCid"));
        assertTrue(AppContainer.getInstance().getBookRepository().findNewspaper(null, cid).isFavorite());
    }

    /** The calendar's day cells that take a tap. */
    private static void enabledDays(View v, List<TextView> out) {
        if (v instanceof TextView && v.isEnabled() && v.getTag() instanceof Date) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) enabledDays(((ViewGroup) v).getChildAt(i), out);
    }
}
