/*
 * Continuation state for the suspending init call on PubHubSectionsRepository. It stores the
 * resumed value and a label, and on resume it re-enters init with itself.
 */
package app.catalog2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.lanvinix.pressreader.android.domain.interactor.GetPublicationsCatalogUseCaseImpl", f = "GetPublicationsCatalogUseCaseImpl.kt", l = {76, 77, 78, 79, 80}, m = "init", v = 1)
public final class PublicationsCatalogInitContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final PubHubSectionsRepository useCase;

    public PublicationsCatalogInitContinuation(PubHubSectionsRepository getPublicationsCatalogUseCase, ContinuationImpl continuation) {

        super(continuation);
        this.useCase = getPublicationsCatalogUseCase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks this call as a resumption through this continuation rather
        // than a fresh start.
        this.label |= Integer.MIN_VALUE;
        // Unlike the books load-more continuation, the result is returned without boxing.
        return this.useCase.init(this);
    }
}
