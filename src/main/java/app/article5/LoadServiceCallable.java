/*
 * Callable that captures an Issue, a Service and a page id so a thumbnail URL lookup can run
 * later, for example on an executor.
 */
package app.article5;

import app.article.Issue;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class LoadServiceCallable implements Callable {
    public final Issue loader;
    public final Service service;
    public final int pageId;

    public LoadServiceCallable(Issue issue, Service service2, int i) {
        this.loader = issue;
        this.service = service2;
        this.pageId = i;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The page id is passed before the service, the reverse of the constructor's order.
        return this.loader.getThumbnailUrl(this.pageId, this.service);
    }
}
