package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.HostRunner;
import app.TestApp;
import app.background.PopupsDialog;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import app.reader2.NewspaperOpener;
import app.ui.callbacks.TimeoutActivity;
import catalog4.DocumentState.Document2;
import com.evsanor.pressreader.android.documents.DocumentReaderActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/**
 * Job 33: a user document (a PDF of three pages) handed to the program's document opener, as the hub's open-document
 * event hands it, joins the library and opens in the document reader on its first page. A hotspot popup's document
 * view opens the catalog with the document's id, which fetches it from the server and opens it; it turns to page 2.
 */
@RunWith(HostRunner.class)
public class DocumentReaderTest extends TestApp {
    @Test
    public void aPopupsDocumentViewOpensTheDocumentAndTurnsToPageTwo() throws Exception {
        onWifi();
        Activity a = launch();
        olderCatalog(); // only the older catalog's hub reads a document_id
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        // The popup's page (the hotspot's featured documents) asks for one, as its script calls the page's bridge.
        PopupsDialog popup = new PopupsDialog(a, null, AppContainer.getInstance().getServiceManager().getActiveService());
        Object bridge = shadowOf(popup.webView).getJavascriptInterface("jwindow");
        bridge.getClass().getMethod("call", String.class).invoke(bridge, "cmd=documentview&documentId=901&listIndex=0");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET catalog/v1/documents/901"));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DocumentReaderActivity.class.getName(), intent.getComponent().getClassName());
        DocumentReaderActivity reader = Robolectric.buildActivity(DocumentReaderActivity.class, intent).setup().get();
        idle();
        assertTrue(screen(reader), screen(reader).contains("\"Field notes\""));
        // the reader's PDF came from the server; the page bar's choice of page 2 shows it
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET imageserver/v1/image/doc-901-pdf"));
        DocumentReaderActivity.ensurePageVisible(reader, 2);
        idle();
        assertEquals(2, reader.getRenderView().currentPage.index);
    }

    @Test
    public void documentOpensOnItsFirstPage() {
        onWifi();
        Activity a = launch();
        Document2.Format pdf = new Document2.Format("application/pdf", "doc-901-pdf", 2048, Arrays.asList(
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
