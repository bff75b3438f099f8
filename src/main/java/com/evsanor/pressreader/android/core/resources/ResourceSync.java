package com.evsanor.pressreader.android.core.resources;

import app.di5.AppContainer;
import app.onlineview.OnlineViewResource;
import logging.Logger;
import rx.Completable;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Brings the app's online-view resources (the web screens, fonts, dialogs and book services)
 * up to date for the start screen: hands on to the app's ResourceUrlDownloader, which downloads
 * or extracts each outdated one.
 */
public class ResourceSync {

    /** Each run refreshes the base URLs (and skips the thumbnail fetch), as a forced run does. */
    public boolean forceRefresh;

    /** How far a run is: done of total. */
    public static class Progress {
        public long done;
        public long total;
    }

    /**
     * Runs the update on the io threads; the observable completes when it has ended (its errors
     * are logged by the task; isDownloadedAll tells whether it succeeded). force: a forced run.
     */
    public Observable<Progress> sync(final boolean force) {
        return Completable.fromAction(new rx.functions.Action0() {
            @Override
            public void call() {
                AppContainer.getInstance().resourceUrlDownloader.get().createTask(force || forceRefresh).blockingAwait();
            }
        }).subscribeOn(Schedulers.io()).<Progress>toObservable();
    }

    /** Whether every resource (enabledOnly: every enabled one) is on the device. */
    public static boolean isDownloadedAll(boolean enabledOnly) {
        for (OnlineViewResource resource : OnlineViewResource.resourcesByName.values()) {
            if ((!enabledOnly || resource.isEnabled()) && !resource.isDownloaded()) {
                return false;
            }
        }
        return true;
    }

    /** A run's progress: kept as the sync's last progress. */
    public static class OnSuccess implements Action1<Progress> {
        private final ResourceSync sync;

        public OnSuccess(ResourceSync sync) {
            this.sync = sync;
        }

        @Override
        public void call(Progress progress) {
            sync.lastProgress = progress;
        }
    }

    /** A run that failed: logged. */
    public static class OnFailure implements Action1<Throwable> {
        private final ResourceSync sync;

        public OnFailure(ResourceSync sync) {
            this.sync = sync;
        }

        @Override
        public void call(Throwable error) {
            Logger.setTag(ResourceSync.class.getSimpleName());
            Logger.error(error);
        }
    }

    /** The last progress a run reported. */
    public Progress lastProgress;
}
