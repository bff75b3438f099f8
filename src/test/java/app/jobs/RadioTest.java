package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import app.TestApp;
import app.analytics3.AnalyticsListener;
import app.di5.AppContainer;
import app.media.core.RadioViewModels;
import app.navigation2.Navigator2;
import app.navigation2.RouterHost;
import app.radio2.RadioFragment;
import com.evsanor.pressreader.android.NewspaperView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * Job 16: an issue's radio, opened from the replica reader's Listen (or as the library's Radio button opens it:
 * Navigator2.openSubscription with the issue bundle), or an article's Listen: the app's media browser binds its radio
 * service, which loads the issue's articles from the server, plays and pauses them through its media session, and reads each article aloud through the
 * device's speech engine, sentence by sentence.
 */
@RunWith(HostRunner.class)
public class RadioTest extends TestApp {
    private Activity a;

    private void openRadio(String cid, String date) throws Exception {
        a = launch();
        AppContainer.getInstance().getNewsFeedService().openSubscription(((RouterHost) a).primaryFragment(),
                Navigator2.createIssueBundle("Harbour Daily", cid, date, null, true, AnalyticsListener.EventSource.MyLibrary), -1);
        idle();
    }

    /** A read issue's replica reader (the order screen's read button starts it); its toolbar's Listen opens the radio. */
    private void listenInReader(String cid, String date) {
        Activity order = orderOnWifi(cid, date);
        idle();
        tap(order, "order_btn_ok");
        idle();
        a = Robolectric.buildActivity(NewspaperView.class, shadowOf(order).getNextStartedActivity()).setup().get();
        idle();
        tap(a, "iv_tools_listen");
        idle();
    }

    /** The radio's session, through the app's own media controller (connected when the app's browser bound the service). */
    private static MediaControllerCompat session() {
        return RadioViewModels.Companion.viewModel().getServiceConnection().getController();
    }

    private static ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void listenInTheReaderPlaysTheIssuesRadioAndPauses() throws Exception {
        listenInReader("pv02", "20261214");
        assertNotNull(screen(a), shown(a, RadioFragment.class));
        assertEquals(screen(a), "Juniors win the prairie cup", ((TextView) find(a, "article_preview_title")).getText().toString());
        // the title has room on the screen, and no Retry stands among the radio's controls
        assertTrue(screen(a), find(a, "article_preview_title").getHeight() > 0);
        assertNull(screen(a), find(a, "Retry"));
        // The opening pause has ended: the title is spoken and the session plays.
        MediaControllerCompat session = session();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        // the time left is the article's length less the time played, as the player reports them
        for (int i = 0; i < 10 && ((TextView) find(a, "elapsed_time")).getText().toString().equals("0:00"); i++) idle();
        kotlin.Pair<Integer, Integer> progress = RadioViewModels.Companion.viewModel().getProgressFlow().getReplayCache().get(0);
        assertEquals(screen(a), RadioFragment.Companion.formatTime(progress.getSecond() - progress.getFirst()),
                ((TextView) find(a, "left_time")).getText().toString());

        tap(a, "playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());

        tap(a, "playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertNotNull(shadowOf(a.getSystemService(android.app.NotificationManager.class)).getNotification(10001));

        tap(a, "playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
        // the toolbar's Close (its word) closes the radio
        tap(a, "Close");
        idle();
        assertNull(screen(a), shown(a, RadioFragment.class));
    }

    @Test
    public void theIssuesLastArticleEndingPausesTheRadio() {
        // the issue's only article: once it is read to the end the session pauses (its played time stops there)
        listenInReader("pv02", "20261214");
        MediaControllerCompat session = session();
        for (int i = 0; i < 20 && session.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING; i++) idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
    }

    @Test
    public void listenOnAFeedArticlePlaysItsIssueInTheArticle() throws Exception {
        a = launch();
        openFeedArticle(a);
        int before = StubServer.requests.size();
        tap(a, "article_playback_control_listen");
        // every time left that the row shows; the start's wait, as the device's clocks run
        List<String> left = new java.util.ArrayList<>();
        androidx.core.widget.TextViewKt.doAfterTextChanged((TextView) find(a, "article_radio_playback_left"), t -> { left.add(t.toString()); return kotlin.Unit.INSTANCE; });
        settle(4000);
        List<String> sent = StubServer.requests.subList(before, StubServer.requests.size());
        assertTrue(sent.toString(), sent.contains("DQ get-newspaper-radio"));
        MediaControllerCompat session = session();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertEquals("Council approves new ferry route", speech().getSpokenTextList().get(0));
        // the playback row follows the player: its played time moves on from 0:00
        for (int i = 0; i < 10 && ((TextView) find(a, "article_radio_playback_played")).getText().toString().equals("0:00"); i++) idle();
        assertNotEquals(screen(a), "0:00", ((TextView) find(a, "article_radio_playback_played")).getText().toString());
        // the article's play button pauses it
        tap(a, "article_playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
        // played on to the end of the issue's articles (the last one pauses), the time left never goes below 0:00
        tap(a, "article_playback_control_play");
        for (int i = 0; i < 40 && (i == 0 || session.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING); i++) settle(1000);
        assertTrue(left.toString(), !left.isEmpty() && left.stream().allMatch(t -> t.matches("\\d+:\\d\\d")));
        // the row's play again after the issue's last article: while the player's time runs on past the article's
        // length, the time left stays at 0:00
        left.clear();
        tap(a, "article_playback_control_play");
        kotlinx.coroutines.flow.SharedFlow<kotlin.Pair<Integer, Integer>> progress = RadioViewModels.Companion.viewModel().getProgressFlow();
        for (int i = 0; i < 20 && progress.getReplayCache().get(0).getFirst() < progress.getReplayCache().get(0).getSecond() + 4; i++) settle(1000);
        assertTrue(left.toString(), !left.isEmpty() && left.stream().allMatch(t -> t.matches("\\d+:\\d\\d")));
        assertEquals(screen(a), "0:00", ((TextView) find(a, "article_radio_playback_left")).getText().toString());
        // its play pauses it again
        tap(a, "article_playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
    }

    @Test
    public void listeningSpeaksTheArticleSentenceBySentence() throws Exception {
        openRadio("hd01", "20261214");
        // The engine speaks each sentence as it is queued, with the pauses between them.
        idle();
        List<String> spoken = speech().getSpokenTextList();
        assertTrue(spoken.toString(), spoken.size() >= 2);
        assertEquals("Council approves new ferry route", spoken.get(0));
        assertEquals("The city council voted nine to two on Monday to fund a second ferry route.", spoken.get(1));
        // The article's last sentence and pause end: the next article of the issue plays.
        for (int i = 0; i < 10 && ((TextView) find(a, "article_preview_title")).getText().toString().startsWith("Council"); i++) idle();
        assertEquals(screen(a), "Fish market moves indoors", ((TextView) find(a, "article_preview_title")).getText().toString());
    }

    @Test
    public void seekingBackALittleRestartsTheSentenceBeingSpoken() throws Exception {
        openRadio("hd01", "20261214");
        for (int i = 0; i < 200 && speech().getSpokenTextList().size() < 2; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(speech().getSpokenTextList().toString(), 2, speech().getSpokenTextList().size());
        // paused in the article's first sentence, a seek to just before the time played starts that sentence again
        MediaControllerCompat session = session();
        session.getTransportControls().pause();
        idle();
        session.getTransportControls().seekTo(session.getPlaybackState().getPosition() - 1);
        idle();
        List<String> spoken = speech().getSpokenTextList();
        assertEquals(spoken.toString(), spoken.get(1), spoken.get(2));
    }

    @Test
    public void anIssueWithoutRadioIsReportedAndTheRadioCloses() throws Exception {
        openRadio("hd01", "20261201");
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.equals("DQ get-newspaper-radio")));
        assertEquals(a.getString(a.getResources().getIdentifier("no_radio", "string", a.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertNull(screen(a), shown(a, RadioFragment.class));
    }
}
