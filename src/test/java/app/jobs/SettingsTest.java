package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;
import app.HostRunner;
import app.TestApp;
import app.ui2.StorageUtils;
import com.evsanor.pressreader.android.R;
import java.io.File;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 29: the tab bar's More, then Settings: the settings menu's first section (General) lists its settings; the
 * user picks how long issues are kept, and after a restart the list shows the choice. Back on one of its pages goes
 * back to the list, and Back on the list leaves Settings.
 */
@RunWith(HostRunner.class)
public class SettingsTest extends TestApp {
    @Test
    public void aChangedSettingIsKeptAfterARestart() {
        Activity a = openSettings();
        assertTrue(list(a), list(a).contains(a.getString(R.string.pref_cleanup)) && list(a).contains(a.getString(R.string.pref_application_data_management)));
        tap(a, a.getString(R.string.pref_cleanup));
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2); // never, 3 days, 7 days, ...
        idle();
        Activity b = openSettings();
        assertTrue(list(b), list(b).contains(b.getString(R.string.keep_back_issues, 7)));
    }

    @Test
    public void theChosenClearingOfDataDeletesTheCachedFiles() throws IOException {
        Activity a = openSettings();
        File cached = new File(StorageUtils.getSubdirectory("temp"), "page.tmp");
        assertTrue(cached.createNewFile());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger's taps, as on a phone
        tap(a, a.getString(R.string.pref_application_data_management));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0); // the cache, the cache and downloads, all data
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cached.getPath(), cached.exists());
    }

    @Test
    public void backOnAPageOfSettingsShowsTheSettingsList() {
        Activity a = openSettings();
        tap(a, "auto_translate");
        idle();
        pressBack(a);
        idle();
        // The page closes: the Settings list and its title are back.
        assertTrue(screen(a), a.findViewById(R.id.settings_fragment_container) != null && list(a).contains(a.getString(R.string.pref_cleanup)));
        assertTrue(screen(a), find(a, a.getString(R.string.main_settings)) != null);
        pressBack(a);
        idle();
        assertTrue(screen(a), !a.isFinishing() && a.findViewById(R.id.settings_fragment_container) == null);
    }

    /** A start, past the splash and the interests (skipped) on the first one, then More and its Settings entry. */
    private Activity openSettings() {
        Activity a = launch();
        if (find(a, "onboarding_get_started_button") != null) {
            skipOnboarding(a);
        }
        tap(a, a.getString(R.string.navigation_more));
        idle();
        View entry = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.more_settings));
        while (!entry.isClickable()) entry = (View) entry.getParent();
        entry.performClick();
        idle();
        return a;
    }

    /** The texts of the settings list beside the menu. */
    private static String list(Activity a) {
        return texts(a.findViewById(R.id.settings_fragment_container));
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
