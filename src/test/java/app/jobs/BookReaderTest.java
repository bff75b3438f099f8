package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.HostRunner;
import app.TestApp;
import app.WithoutPlayServices;
import app.books2.BookItem;
import app.callbacks3.BookReaderFragment;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import app.paymentflow.ui.PremiumLandingFragment;
import app.reader.BookReaderViewModel;
import app.ui2.Resource;
import payment.PaymentFragment;
import com.evsanor.pressreader.android.publications.books.BookReaderActivity;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/**
 * Job 32: a book the signed-in reader was given opens from its details in the e-book reader (its licence taken, its
 * copy downloaded and loaded by the reader); a book the reader may not read gets the code's premium path in the
 * reader's screen (the premium landing, or the payment options where premium is off) on a device without Play
 * services (with them, Play, which can't be reached here, has no product for it and the landing closes).
 */
@RunWith(HostRunner.class)
public class BookReaderTest extends TestApp {
    @Test
    @WithoutPlayServices
    public void grantedBookOpensInTheReaderOtherGetsThePremiumLanding() {
        onWifi();
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        StubServer.grantBook("ann@example.org", 1002);
        AppContainer.getInstance().getNewsFeedService().openHome(((RouterHost) a).secondaryFragment());
        idle();
        tap(a, "Counting the Stars");
        idle();
        tap(a, "get_book_button");
        // the licence is taken and the copy downloaded; the reader starts on the download's own event
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            idle();
            intent = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(StubServer.requests + "\n" + screen(a), intent);
        Activity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        BookReaderFragment fragment = shown(reader, BookReaderFragment.class);
        assertNotNull(screen(reader), fragment);
        Resource<BookReaderViewModel.BookReaderDetails> state = null;
        for (int i = 0; i < 20 && !(state instanceof Resource.Success); i++) {
            idle();
            state = fragment.getViewModel().detailsState.getValue();
        }
        assertTrue(StubServer.requests + "\n" + state, state instanceof Resource.Success);
        assertTrue(state.getData().bookFile.length() > 0);
        assertEquals("Counting the Stars", fragment.getTitleTextView().getText().toString());

        // a book the reader was not given: the reader's screen opens the premium landing instead
        BookItem other = new Gson().fromJson("{\"id\":1003,\"cid\":\"1003\",\"title\":\"Le Jardin d'hiver\"}", BookItem.class);
        Activity landing = Robolectric.buildActivity(BookReaderActivity.class,
                AppContainer.getInstance().navigationController().createIssueIntent(other, false)).setup().get();
        idle();
        assertTrue(screen(landing), shown(landing, PremiumLandingFragment.class) != null || shown(landing, PaymentFragment.class) != null);
        assertNull(shown(landing, BookReaderFragment.class));
    }
}
