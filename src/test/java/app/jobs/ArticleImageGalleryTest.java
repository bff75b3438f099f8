package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import app.HostRunner;
import app.TestApp;
import app.ui.callbacks.ArticleImageGalleryFragment;
import com.evsanor.pressreader.android.R;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 12: a tap on an article's image opens the image gallery, which shows that image from the server; Back closes it. */
@RunWith(HostRunner.class)
public class ArticleImageGalleryTest extends TestApp {
    @Test
    public void tappedArticleImageShowsInTheGallery() throws Exception {
        Activity a = launch();
        JsonObject article = openFeedArticle(a);
        assertTrue(screen(a), article.has("images"));
        JsonObject image = article.getAsJsonArray("images").get(0).getAsJsonObject();
        tap(a, image.get("caption").getAsString());
        idle();
        ArticleImageGalleryFragment gallery = shown(a, ArticleImageGalleryFragment.class);
        assertNotNull(screen(a), gallery);
        List<String> urls = gallery.getArguments().getStringArrayList("resource_ids");
        assertTrue(String.valueOf(urls), urls.size() == 1 && urls.get(0).endsWith("regionKey=" + image.get("id").getAsString()));
        ViewPager pager = gallery.requireView().findViewById(R.id.article_gallery);
        ImageView page = pager.getChildCount() == 1 ? pager.getChildAt(0).findViewById(R.id.image) : null;
        // the stand-in's image (160 x 120), scaled to the gallery's width
        assertTrue(screen(a), page != null && page.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() == pager.getWidth() && shown.getHeight() * 4 == shown.getWidth() * 3);
        // Back closes the gallery, back to the article
        pressBack(a);
        idle();
        assertTrue(screen(a), shown(a, ArticleImageGalleryFragment.class) == null && find(a, image.get("caption").getAsString()) != null);
    }
}
