package com.evsanor.pressreader.android.core.analytics.reading;

import com.evsanor.pressreader.android.core.TaskQueue;

import app.stats.StatsMigrationTask;
import app.stats.StatsUploader;

/**
 * The reading analytics of the older screens: the reading map (the pages, articles, radio, books
 * and documents read), which the app's stats uploader sends to the service.
 */
public class ReadingAnalytics {

    public final StatsUploader uploader;

    public ReadingAnalytics(StatsUploader uploader) {
        this.uploader = uploader;
    }

    /** Sends the stored reading-map rows to the service, then clears them (the stats pass). */
    public static class MapServiceTask extends TaskQueue.NamedTask {
        private final ReadingAnalytics analytics;

        public MapServiceTask(ReadingAnalytics analytics, String name) {
            super(name);
            this.analytics = analytics;
        }

        @Override
        public void run() {
            new StatsMigrationTask(analytics.uploader).run();
        }
    }
}
