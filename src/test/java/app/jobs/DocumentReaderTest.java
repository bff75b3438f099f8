package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.HostRunner;
import app.TestApp;
import app.reader2.NewspaperOpener;
import app.ui.callbacks.TimeoutActivity;
import catalog4.DocumentState.Document2;
import com.evsanor.pressreader.android.documents.DocumentReaderActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Job 33: a user document (a PDF of three pages) handed to the program's document opener, as the hub's open-document
 * event hands it, joins the library and opens in the document reader on its first page.
 */
@RunWith(HostRunner.class)
public class DocumentReaderTest extends TestApp {
    @Test
    public void documentOpensOnItsFirstPage() {
        onWifi();
        Activity a = launch();
        Document2.Format pdf = new Document2.Format("application/pdf", "c901", 2048, Arrays.asList(
                new Document2.Format.Page(1, 600, 800, "p1", null),
                new Document2.Format.Page(2, 600, 800, "p2", null),
                new Document2.Format.Page(3, 600, 800, "p3", null)));
        NewspaperOpener.openDocument((TimeoutActivity) a,
                new Document2(901, "Field notes", "en", "LTR", null, null, Arrays.asList(pdf)));
        idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DocumentReaderActivity.class.getName(), intent.getComponent().getClassName());
        DocumentReaderActivity reader = Robolectric.buildActivity(DocumentReaderActivity.class, intent).setup().get();
        idle();
        assertFalse(screen(reader), reader.isFinishing());
        assertTrue(screen(reader), screen(reader).contains("\"Field notes\""));
        assertEquals(1, reader.getRenderView().currentPage.index);
    }
}
