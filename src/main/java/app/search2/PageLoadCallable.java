/*
 * Callable that asks an issue for the thumbnail URL of one page index through the given service,
 * so the lookup runs wherever the callable is submitted.
 */
package app.search2;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

import app.article.Issue;

public final class PageLoadCallable implements Callable {
    public final Issue loader;
    public final Service service;
    public final int pageIndex;

    public PageLoadCallable(Issue loader, Service service, int pageIndex) {
        this.loader = loader;
        this.service = service;
        this.pageIndex = pageIndex;
    }

    /**
     * Returns whatever fetchThumbnailUrl gives for the stored index.
     */
    @Override
    public final Object call() {
        Service service = this.service;
        int pageIndex = this.pageIndex;
        return loader.fetchThumbnailUrl(pageIndex, service); // PageImageRequest puts its number in the page slot
    }
}
