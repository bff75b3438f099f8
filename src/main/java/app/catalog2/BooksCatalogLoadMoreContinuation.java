/*
 * Continuation state for a suspending load-more call on GetCatalogBooksUseCase. It stores the
 * resumed value and a label, and on resume it re-enters loadBooks with itself.
 */
package app.catalog2;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.lanvinix.pressreader.android.domain.interactor.GetBooksCatalogUseCase", f = "GetBooksCatalogUseCase.kt", l = {23}, m = "tryToLoadMore-gIAlu-s", v = 1)
public final class BooksCatalogLoadMoreContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final GetCatalogBooksUseCase useCase;

    public BooksCatalogLoadMoreContinuation(GetCatalogBooksUseCase getBooksCatalogUseCase, ContinuationImpl continuation) {

        super(continuation);
        this.useCase = getBooksCatalogUseCase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this call as a resumption through this continuation,
        // not a fresh call.
        this.label |= Integer.MIN_VALUE;
        Object tryToLoadMore = this.useCase.loadBooks(null, this);
        // The suspended marker passes through unchanged. Any other result is boxed through
        // ResultValues.box before being returned.
        return tryToLoadMore == CoroutineSingletons.COROUTINE_SUSPENDED ? tryToLoadMore : app.results.ResultValues.box(tryToLoadMore);
    }
}
