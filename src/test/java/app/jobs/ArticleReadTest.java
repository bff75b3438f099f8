package app.jobs;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.HostRunner;
import app.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 10: tapping an article of the For-you feed opens the reader with its title, subtitle, author and text; a swipe shows the next. */
@RunWith(HostRunner.class)
public class ArticleReadTest extends TestApp {
    @Test
    public void tappedFeedArticleShowsItsTextAndASwipeTheNext() throws Exception {
        Activity a = launch();
        JsonObject article = openFeedArticle(a);
        ViewPager2 pager = find(a, ViewPager2.class);
        assertTrue(screen(a), pager != null);
        String page = texts(page(pager), new StringBuilder()).toString();
        assertTrue(page, page.contains(title(article)) && page.contains(article.getAsJsonArray("text").get(0).getAsString()));
        // under the headline: the article's subtitle and its author (not its language code)
        assertTrue(page, page.contains(title(article) + "\n" + article.get("subtitle").getAsString() + "\n" + article.get("author").getAsString() + "\n"));

        int before = pager.getCurrentItem();
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        assertTrue(screen(a), pager.getCurrentItem() == before + 1);
        String next = texts(page(pager), new StringBuilder()).toString();
        assertNotEquals(page, next);
        JsonArray articles;
        try (FileReader in = new FileReader("stubs/server/data/articles.json")) {
            articles = JsonParser.parseReader(in).getAsJsonArray();
        }
        boolean other = false;
        for (JsonElement e : articles) other |= !title(e).equals(title(article)) && next.contains(title(e));
        assertTrue(next, other);
    }

    private static String title(JsonElement e) {
        return e.getAsJsonObject().get("title").getAsString();
    }

    /** The pager's page now in view. */
    private static View page(ViewPager2 pager) {
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? list : holder.itemView;
    }

    private static StringBuilder texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        return b;
    }
}
