package lib.app.shared.core.domain.analytics.reading;

import android.os.SystemClock;

import app.analytics3.CompositeAnalyticsTracker;
import app.client.shared.core.data.tracking.cache.ArticleCache;
import lib.app.shared.core.domain.analytics.reading.model.ReadingBatch;
import lib.app.shared.core.domain.analytics.reading.model.ReadingScreen;

/**
 * Times how long a list shows its current batch of articles and reports each article read, with
 * the time and shares seen, under the list's screen. Time paused (the list covered) is not counted.
 */
public class ReadingTracker extends ArticleCache {
    public final ReadingScreen screen;
    public final CompositeAnalyticsTracker analytics;
    public ReadingBatch batch;
    public long startedAt = -1;
    public long shownMillis;

    public ReadingTracker(ReadingScreen screen, CompositeAnalyticsTracker analytics) {
        this.screen = screen;
        this.analytics = analytics;
    }

    public void start() {
        shownMillis = 0;
        startedAt = paused ? -1 : SystemClock.elapsedRealtime();
    }

    /** Ends the batch: each of its articles is reported with the seconds it was shown. */
    public void stop() {
        count();
        ReadingBatch finished = batch;
        if (finished != null && shownMillis > 0) {
            for (ReadingBatch.Entry entry : finished.entries) {
                analytics.track("reading_" + screen.name, entry.articleId + ":" + (shownMillis / 1000) + ":" + entry.textRatio + ":"
                        + entry.screenRatio);
            }
        }
        shownMillis = 0;
        startedAt = -1;
    }

    @Override
    public void pause() {
        count();
        startedAt = -1;
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        if (batch != null) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void release() {
        stop();
        batch = null;
    }

    private void count() {
        if (startedAt >= 0) {
            shownMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = SystemClock.elapsedRealtime();
        }
    }
}
