package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SizeF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import app.HostRunner;
import app.TestApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
        AppWidgetManager widgets = AppWidgetManager.getInstance(ctx);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.getPackageName());
        ComponentName provider = new ComponentName(ctx, ctx.getPackageManager().queryBroadcastReceivers(update, 0).get(0).activityInfo.name);
        // the launcher places the manifest's widget, 250dp square, and Android sends the receiver its update
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        shadowOf(widgets).addInstalledProvider(info);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        Bundle placed = new Bundle();
        for (String side : new String[] {AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT}) placed.putInt(side, 250);
        widgets.bindAppWidgetIdIfAllowed(1, provider, placed);
        ctx.sendBroadcast(update.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        View shown = null;
        for (int i = 0; i < 20 && shown == null; i++) {
            idle();
            View widget = placed(ctx, widgets, 1);
            try (FileReader in = new FileReader("stubs/server/data/articles.json")) {
                for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                    if (widget != null && shown == null) shown = find(widget, e.getAsJsonObject().get("title").getAsString());
                }
            }
        }
        assertNotNull(shown);
    }

    /**
     * The widget as the launcher's host view draws it, at the size it was placed with (Robolectric's own view of it is
     * the smallest of the sized layouts the app sends).
     */
    private static View placed(Context ctx, AppWidgetManager widgets, int id) {
        Object widget = ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(widgets), "widgetInfos")).get(id);
        RemoteViews views = widget == null ? null : ReflectionHelpers.getField(widget, "lastRemoteViews");
        return views == null ? null : views.apply(ctx, new FrameLayout(ctx), null, new SizeF(250, 250));
    }
}
