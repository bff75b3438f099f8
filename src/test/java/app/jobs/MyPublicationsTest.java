package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import app.details.PublicationDetailsFragment;
import com.evsanor.pressreader.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 4 and 7: a title followed from its details shows in the newer catalog's My publications, whose cover opens its
 * details. Its own class: it signs in from the splash, which a sign-in in an earlier case of a class takes away.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn, as drawFrame draws it
public class MyPublicationsTest extends TestApp {
    @Test
    public void myPublicationsCoverOpensTheDetails() {
        Activity a = launch();
        signIn(a, "di@example.org", "orchard-3"); // the server turns the newer catalog on for her (users.json)
        closeIntro(a);
        tap(a, "btn_yes");
        idle();
        tap(a, a.getString(R.string.catalog_title));
        settle(2000);
        drawFrame(a);
        drawFrame(a);
        assertTrue(screen(a), tapNode(a, "Prairie Voice"));
        settle(2000);
        assertTrue(screen(a), tapNode(a, a.getString(R.string.follow)));
        settle(2000);
        pressBack(a);
        settle(2000);
        drawFrame(a);
        drawFrame(a);
        String s = screen(a);
        int mine = s.indexOf(a.getString(R.string.my_publications));
        assertTrue(s, mine >= 0 && s.indexOf("Prairie Voice") > mine && shown(a, PublicationDetailsFragment.class) == null);
        assertTrue(s, tapNode(a, "Prairie Voice")); // the first cover: the one in My publications
        settle(2000);
        assertNotNull(screen(a), shown(a, PublicationDetailsFragment.class));
    }
}
