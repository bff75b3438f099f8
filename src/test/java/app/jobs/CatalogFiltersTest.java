package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import com.evsanor.pressreader.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import app.HostRunner;

/** The newer catalog's filters (a server config with new_catalog on for every user): the countries and regions. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogFiltersTest extends TestApp {
    @Test
    public void theCountriesFilterListsTheCatalogsCountries() {
        System.setProperty("serverConfig", "new_catalog=true"); // this class's own JVM (reuseForks false)
        Activity a = launch();
        skipOnboarding(a);
        tap(a, a.getString(R.string.catalog_title));
        settle(2000);
        drawFrame(a);
        // the filter strip's countries chip (shown once the catalog's filters have come) opens the popup of the stand-in's
        // countries (catalog.json), each with its count
        boolean tapped = false;
        for (int i = 0; i < 30 && !(tapped = tapNode(a, a.getString(R.string.countries_regions))); i++) {
            settle(1000);
            drawFrame(a);
        }
        assertTrue(screen(a), tapped);
        settle(2000);
        drawFrame(a);
        assertTrue(screen(a), screen(a).contains("Germany") && screen(a).contains("United Kingdom"));
    }
}
