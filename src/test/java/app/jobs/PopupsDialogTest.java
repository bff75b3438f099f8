package app.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import app.TestApp;
import app.background.PopupsDialog;
import app.di5.AppContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 46: the popups dialog, made as the article search's advanced-search button makes it (ViewClickListener, kind 3),
 * loads the popups page and shows itself for the query, or its progress while that page has not reported in.
 */
@RunWith(HostRunner.class)
public class PopupsDialogTest extends TestApp {
    @Test
    public void advancedSearchShowsThePopup() {
        Activity a = launch();
        PopupsDialog dialog = new PopupsDialog(a, null, AppContainer.getInstance().getServiceManager().getActiveService());
        dialog.showAdvSearch("ferry");
        idle();
        assertTrue(String.valueOf(shadowOf(dialog.webView).getLastLoadedUrl()).contains("popups.html"));
        // The popup shows once its page reports in; until then (no script runs here) its "Processing" progress shows.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() || (shown instanceof ProgressDialog && shown.isShowing()));
    }
}
