package app.jobs;

import static org.junit.Assert.assertNotNull;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import app.HostRunner;
import app.TestApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.FileReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 39: a top-stories widget placed on the home screen gets the update broadcast Android sends to the manifest's
 * widget receiver, and then shows the server's top stories (their headlines).
 */
@RunWith(HostRunner.class)
public class TopStoriesWidgetTest extends TestApp {
    @Test
    public void widgetShowsTheTopStories() throws Exception {
        launch();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.getPackageName());
        ComponentName provider = new ComponentName(ctx, ctx.getPackageManager().queryBroadcastReceivers(update, 0).get(0).activityInfo.name);
        // the launcher places the manifest's widget, and Android sends the receiver its update
        placeWidget(provider, 1);
        ctx.sendBroadcast(update.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        View shown = null;
        for (int i = 0; i < 20 && shown == null; i++) {
            idle();
            View widget = placedWidget(1);
            try (FileReader in = new FileReader("stubs/server/data/articles.json")) {
                for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                    if (widget != null && shown == null) shown = find(widget, e.getAsJsonObject().get("title").getAsString());
                }
            }
        }
        assertNotNull(shown);
    }
}
