package app.async;

import app.tasks.AsyncResult;
import app.tasks.AsyncResults;
import app.tasks.ResultContinuation;

/**
 * Library code that R8 merged into {@link CollectionRemover} (Firebase Remote Config's activate step:
 * stores a fetched config as active unless it equals the active one); no caller builds a
 * CollectionRemover for it. Kept verbatim as a library copy, outside the build.
 */
final class CollectionRemoverLibCopy implements ResultContinuation {
    public Object first;
    public Object second;
    public Object third;

    @Override
    public final Object proceed(AsyncResult result) {
        RemoteConfigRepository remoteConfigRepository = (RemoteConfigRepository) this.first;
        AsyncResult fetchedResult = (AsyncResult) this.second;
        // The result parameter is not consulted. A failed fetch or one with no container yields
        // FALSE.
        if (fetchedResult.isSuccessful() && fetchedResult.getResult() != null) {
            com.google.firebase.remoteconfig.internal.a_2 fetchedContainer = (com.google.firebase.remoteconfig.internal.a_2) fetchedResult.getResult();
            AsyncResult activatedResult = (AsyncResult) this.third;
            // A failed read of the active config does not block activation; only an equal active
            // container does.
            if (activatedResult.isSuccessful()) {
                com.google.firebase.remoteconfig.internal.a_2 activatedContainer = (com.google.firebase.remoteconfig.internal.a_2) activatedResult.getResult();
                // nothing to activate when the fetched config is the one already active
                if (activatedContainer != null && fetchedContainer.c.equals(activatedContainer.c)) {
                    return AsyncResults.completed(Boolean.FALSE);
                }
            }
            // Stores the fetched container as active and continues on the repository's executor.
            return remoteConfigRepository.activeCache.put(fetchedContainer).continueOn(remoteConfigRepository.executor, new RemoteConfigContinuation(0, remoteConfigRepository));
        }
        return AsyncResults.completed(Boolean.FALSE);
    }

}
