package completables;

import app.collection.Operation;
import io.reactivex.CompletableObserver;
import io.reactivex.SingleSource;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

/** A step that runs a request and completes when its reply arrives (the reply itself is dropped). */
public final class SingleCompletion<T> extends Operation {
    public final SingleSource<T> source;

    public SingleCompletion(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        new CompletableFromSingle<>(source).subscribe(observer);
    }
}
