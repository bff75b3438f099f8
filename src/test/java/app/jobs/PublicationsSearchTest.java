package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import publications.ui.SearchFragment;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import com.evsanor.pressreader.android.R;

/**
 * Job 5: the catalog's search (the Newspapers list's search icon, openSearchCatalog) lists the title that matches the
 * typed query and not the others.
 */
@RunWith(HostRunner.class)
public class PublicationsSearchTest extends TestApp {
    @Test
    public void typedQueryFindsItsTitle() {
        Activity a = launch();
        String s = text(search(a, "Prairie"));
        assertTrue(s, s.contains("Prairie Voice"));
        assertFalse(s, s.contains("Sportblatt Nord"));
    }
    /** A query no title matches: the publications tab's status line shows the search's no-results message. */
    @Test
    public void queryMatchingNoTitleShowsNoResultsMessage() {
        Activity a = launch();
        String s = text(search(a, "Zqxwv"));
        assertTrue(s, s.contains(a.getString(R.string.error_searching, "Zqxwv")));
        assertFalse(s, s.contains("Prairie Voice"));
    }
    /** The found title's cover loads: the results build its address on the service's thumbnail base URL. */
    @Test
    public void foundTitleShowsItsCover() {
        Activity a = launch();
        ThumbnailView cover = find(search(a, "Prairie"), ThumbnailView.class);
        assertTrue(screen(a), cover != null);
        ImageView image = cover.findViewById(R.id.thumbnail);
        for (int i = 0; i < 5 && !(image.getDrawable() instanceof BitmapDrawable); i++) idle();
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof BitmapDrawable);
    }
    /** The user's way: the Catalog tab, its Newspapers list, the list's search icon, the query typed in the search's field. */
    private static View search(Activity a, String query) {
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        tap(a, "Newspapers");
        idle();
        tap(a, "icon_search");
        idle();
        View search = shown(a, SearchFragment.class).requireView();
        ((EditText) find(search, "et_search_view")).setText(query);
        idle();
        return search;
    }
    /** The texts the search screen's own views show (the home feed under it shows the server's articles). */
    private static String text(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return v.getVisibility() == View.VISIBLE ? b.toString() : "";
    }
}
