package app.library;

import java.util.concurrent.Callable;

/**
 * Work of an item downloader run off the main thread. Kind 0: the activation request of the
 * item (MyLibraryItemDownloader.loadActivation); its Boolean result decides whether the download
 * steps are started.
 */
public final class DownloaderCallable implements Callable<Object> {
    public final int kind;
    public final Object target;

    public DownloaderCallable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() {
        return ((MyLibraryItemDownloader) target).loadActivation();
    }
}
