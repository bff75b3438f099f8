package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import app.reader2.NewspaperOpener;
import app.ui.callbacks.TimeoutActivity;
import catalog4.DocumentState.Document2;
import com.evsanor.pressreader.android.documents.DocumentReaderActivity;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * Job 33: a user document (a PDF of three pages) handed to the program's document opener, as the hub's open-document
 * event hands it, joins the library and opens in the document reader on its first page. A link to a document, as the
 * system hands it to the app, opens the catalog with the document's id, which fetches it from the server and opens it;
 * on mobile data its PDF waits, and the reader asks to download it again: on Wi-Fi that fetches it, the page is drawn
 * from it and turns to page 2.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the page drawn
public class DocumentReaderTest extends TestApp {
    @Test
    public void aDocumentsLinkOpensTheDocumentAndTurnsToPageTwo() throws Exception {
        Activity a = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("reader://open/?document_id=901")));
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET catalog/v1/documents/901"));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DocumentReaderActivity.class.getName(), intent.getComponent().getClassName());
        // the library keeps it under its integer id, as the document lookups key it
        assertNotNull(AppContainer.getInstance().getUserProvider().findById("doc_id_901"));
        DocumentReaderActivity reader = Robolectric.buildActivity(DocumentReaderActivity.class, intent).setup().get();
        idle();
        assertTrue(screen(reader), screen(reader).contains("\"Field notes\""));
        int blank = inked(reader);
        // the PDF comes once asked for again on Wi-Fi, and the page shown is drawn from it
        onWifi();
        findAll(reader, "Download again").get(0).performClick();
        for (int i = 0; i < 60 && inked(reader) <= blank + 20; i++) idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET imageserver/v1/image/doc-901-pdf"));
        assertTrue(blank + " " + inked(reader), inked(reader) > blank + 20);
        // one title bar: the page toolbar's title has room beside its back arrow
        assertTrue(screen(reader), find(reader, "title").getWidth() > 0);
        // the page bar's choice of page 2 shows it
        PageSliderPageView two = null;
        for (String id : new String[] {"page_slider_page_view", "page_view_right"}) {
            for (View v : findAll(reader, id)) if (((PageSliderPageView) v).page != null && ((PageSliderPageView) v).page.index == 2) two = (PageSliderPageView) v;
        }
        assertNotNull(screen(reader), two);
        // its thumbnail is drawn from the PDF, not a blank placeholder
        settle(2000);
        assertEquals(View.INVISIBLE, two.tintView.getVisibility());
        assertEquals(two, touch(reader, two, true));
        idle();
        assertEquals(2, reader.getRenderView().currentPage.index);
        assertTrue(blank + " " + inked(reader), inked(reader) > blank + 20);
    }

    @Test
    public void documentOpensOnItsFirstPage() {
        onWifi();
        Activity a = launch();
        Document2.Format pdf = new Document2.Format("application/pdf", "doc-901-pdf", 2048, Arrays.asList(
                new Document2.Format.Page(1, 600, 800, "p1", null),
                new Document2.Format.Page(2, 600, 800, "p2", null),
                new Document2.Format.Page(3, 600, 800, "p3", null)));
        // with its thumbnail, as the server gives every document (the library fetches it again until it has it); another
        // id than the link's, whose document the library keeps on the page it was turned to
        NewspaperOpener.openDocument((TimeoutActivity) a, new Document2(902, "Field notes", "en", "LTR", null,
                new Document2.Thumbnail(600, 800, "doc-901"), Arrays.asList(pdf)));
        idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DocumentReaderActivity.class.getName(), intent.getComponent().getClassName());
        DocumentReaderActivity reader = Robolectric.buildActivity(DocumentReaderActivity.class, intent).setup().get();
        idle();
        assertFalse(screen(reader), reader.isFinishing());
        assertTrue(screen(reader), screen(reader).contains("\"Field notes\""));
        assertEquals(1, reader.getRenderView().currentPage.index);
    }

    /** The dark (text) pixels of the reader's page view, drawn as the screen draws it. */
    private static int inked(DocumentReaderActivity reader) {
        drawFrame(reader);
        View v = reader.getRenderView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) if (Color.alpha(b.getPixel(x, y)) > 0 && Color.red(b.getPixel(x, y)) < 128) n++;
        }
        return n;
    }
}
