package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.media.MediaBrowserServiceCompat;
import app.TestApp;
import app.analytics3.AnalyticsListener;
import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.navigation2.RouterHost;
import app.radio2.RadioFragment;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import app.ShadowMediaSessions;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * Job 16: an issue's radio, opened as the library's Radio button opens it (Navigator2.openSubscription with the issue
 * bundle): its media service loads the issue's articles from the server, plays and pauses them through its media
 * session, and reads each article aloud through the text-to-speech engine, sentence by sentence.
 */
@RunWith(HostRunner.class)
@Config(shadows = {ShadowMediaSessions.class, ShadowMediaSessions.Controllers.class})
public class RadioTest extends TestApp {
    private Activity a;
    /** The radio's media service: made once, as in one process (the app keeps its radio view model and its connection). */
    private static MediaBrowserServiceCompat service;

    @SuppressWarnings("unchecked")
    private void openRadio(String cid, String date) throws Exception {
        if (service == null) service = (MediaBrowserServiceCompat) bindAsAndroid((Class<? extends Service>) appClass(".radio.v2.service.RadioService"),
                "android.media.browse.MediaBrowserService");
        a = launch();
        AppContainer.getInstance().getNewsFeedService().openSubscription(((RouterHost) a).primaryFragment(),
                Navigator2.createIssueBundle("Harbour Daily", cid, date, null, true, AnalyticsListener.EventSource.MyLibrary), -1);
        idle();
    }

    /** The device's speech engine has English and reports itself ready. */
    private ShadowTextToSpeech speechReady() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return tts;
    }

    @Test
    public void radioShowsTheIssueAndPlaysAndPauses() throws Exception {
        openRadio("hd01", "20261214");
        assertNotNull(screen(a), shown(a, RadioFragment.class));
        assertEquals(screen(a), "Council approves new ferry route", ((TextView) find(a, "article_preview_title")).getText().toString());
        // The opening pause ends (the engine reports it done): the title is spoken and the session plays.
        speechReady().getUtteranceProgressListener().onDone("pause");
        idle();
        MediaControllerCompat session = new MediaControllerCompat(a, service.getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());

        tap(a, "playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());

        tap(a, "playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        tap(a, "playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listenOnAFeedArticlePlaysItsIssueInTheArticle() throws Exception {
        if (service == null) service = (MediaBrowserServiceCompat) bindAsAndroid((Class<? extends Service>) appClass(".radio.v2.service.RadioService"),
                "android.media.browse.MediaBrowserService");
        a = launch();
        openFeedArticle(a);
        int before = StubServer.requests.size();
        tap(a, "article_playback_control_listen");
        idle();
        List<String> sent = StubServer.requests.subList(before, StubServer.requests.size());
        assertTrue(sent.toString(), sent.contains("DQ get-newspaper-radio"));
        speechReady().getUtteranceProgressListener().onDone("pause");
        idle();
        MediaControllerCompat session = new MediaControllerCompat(a, service.getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertEquals("Council approves new ferry route", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // the article's play button pauses it
        tap(a, "article_playback_control_play");
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
    }

    @Test
    public void listeningSpeaksTheArticleSentenceBySentence() throws Exception {
        openRadio("hd01", "20261214");
        ShadowTextToSpeech tts = speechReady();
        // The engine speaks each sentence as it is queued; the pauses between them it reports done as a device does.
        for (int i = 0; i < 2; i++) {
            tts.getUtteranceProgressListener().onDone("pause");
            idle();
        }
        List<String> spoken = tts.getSpokenTextList();
        assertTrue(spoken.toString(), spoken.size() >= 2);
        assertEquals("Council approves new ferry route", spoken.get(0));
        assertEquals("The city council voted nine to two on Monday to fund a second ferry route.", spoken.get(1));
        // The article's last pause ends: the next article of the issue plays.
        tts.getUtteranceProgressListener().onDone("pause");
        idle();
        assertEquals(screen(a), "Fish market moves indoors", ((TextView) find(a, "article_preview_title")).getText().toString());
    }

    @Test
    public void anIssueWithoutRadioIsReportedAndTheRadioCloses() throws Exception {
        openRadio("hd01", "20261201");
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.equals("DQ get-newspaper-radio")));
        assertEquals(a.getString(a.getResources().getIdentifier("no_radio", "string", a.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertNull(screen(a), shown(a, RadioFragment.class));
    }
}
