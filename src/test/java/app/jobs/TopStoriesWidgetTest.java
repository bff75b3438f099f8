package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import app.TestApp;
import app.di5.AppContainer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 39: the manifest's widget receiver, sent the broadcasts the system sends when the top-stories widget is added
 * and removed, keeps the "top_stories_widget_enabled" setting in step.
 */
@RunWith(HostRunner.class)
public class TopStoriesWidgetTest extends TestApp {
    @Test
    public void addingAndRemovingTheWidgetIsRecorded() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = ctx.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.getPackageName()), 0);
        assertFalse(found.isEmpty());
        String name = found.get(0).activityInfo.name;
        BroadcastReceiver widget = (BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance();

        widget.onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClassName(ctx, name));
        idle();
        assertTrue(AppContainer.getInstance().getUserSettings().preferences.getBoolean("top_stories_widget_enabled", false));

        widget.onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClassName(ctx, name));
        idle();
        assertFalse(AppContainer.getInstance().getUserSettings().preferences.getBoolean("top_stories_widget_enabled", true));
    }
}
