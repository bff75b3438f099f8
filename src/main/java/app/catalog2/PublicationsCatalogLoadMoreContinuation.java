/*
 * Continuation state for the suspending tryToLoadMore call on PubHubSectionsRepository. It stores
 * the resumed value and a label, and on resume it re-enters that call with itself.
 */
package app.catalog2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.lanvinix.pressreader.android.domain.interactor.GetPublicationsCatalogUseCaseImpl", f = "GetPublicationsCatalogUseCaseImpl.kt", l = {85, 86, 87, 88, 89}, m = "tryToLoadMore-RgG5Fkc", v = 1)
public final class PublicationsCatalogLoadMoreContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final PubHubSectionsRepository useCase;

    public PublicationsCatalogLoadMoreContinuation(PubHubSectionsRepository getPublicationsCatalogUseCase, ContinuationImpl continuation) {

        super(continuation);
        this.useCase = getPublicationsCatalogUseCase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The call is re-entered with null and 0 as its first two arguments and this continuation.
        // Its result, including the suspended marker, is returned unchanged.
        return this.useCase.tryToLoadMore(null, 0, this);
    }
}
