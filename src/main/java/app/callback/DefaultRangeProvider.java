package app.callback;

import app.catalog.cache.LatestIssuesRepository;

public final class DefaultRangeProvider implements kotlin.jvm.functions.Function0 {

    /**
     * Builds a new repository on every call, with its default page size.
     */
    @Override
    public final Object invoke() {
        return new LatestIssuesRepository();
    }
}
