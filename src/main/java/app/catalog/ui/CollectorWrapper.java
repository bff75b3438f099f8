/*
 * Flow that passes collection through to an upstream flow after wrapping the downstream collector.
 * Type 0 wraps it with a BooksViewModel and any other type with a CatalogRootDataRepository. The
 * argument must match the type, since it is cast only when collect runs.
 */
package app.catalog.ui;

import app.catalog8.CatalogRootDataRepository;
import app.catalog.root.GeneralCategoryMapper2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorWrapper implements Flow {

    public final int type;
    public final Flow upstream;
    public final Object argument;

    public CollectorWrapper(Flow flow, Object obj, int i3) {

        this.type = i3;
        this.upstream = flow;
        this.argument = obj;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (this.type) {
            case 0:
                Object collect = this.upstream.collect(new BooksStateCollector<>(collector, (BooksViewModel) this.argument), continuation);
                // COROUTINE_SUSPENDED is returned as it is, so the caller suspends. Any completed
                // result is replaced by Unit.
                return collect != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : collect;
            default:
                Object collect2 = this.upstream.collect(new GeneralCategoryMapper2<>(collector, (CatalogRootDataRepository) this.argument), continuation);
                return collect2 != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : collect2;
        }
    }
}
