package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 29: the auto-translate settings (Navigator2.openAutoTranslateSettings, as the article tools' settings button
 * opens them): the user taps the main switch off, and after a restart the page shows it off.
 */
@RunWith(HostRunner.class)
public class SettingsTest extends TestApp {
    @Test
    public void aTappedSettingIsKeptAfterARestart() {
        CheckBox box = open(launch());
        assertTrue(box.isChecked());
        box.performClick();
        idle();
        assertFalse(open(launch()).isChecked());
    }

    private static CheckBox open(Activity a) {
        AppContainer.getInstance().getNewsFeedService().openAutoTranslateSettings(((RouterHost) a).secondaryFragment());
        idle();
        return (CheckBox) find(a, "auto_translate_check_box");
    }
}
