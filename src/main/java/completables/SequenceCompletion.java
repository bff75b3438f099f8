package completables;

import app.collection.Operation;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.internal.operators.completable.CompletableConcatArray;

/** Two steps one after the other: the second starts once the first has completed. */
public final class SequenceCompletion extends Operation {
    public final CompletableSource first;
    public final CompletableSource second;

    public SequenceCompletion(CompletableSource first, CompletableSource second) {
        this.first = first;
        this.second = second;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        new CompletableConcatArray(new CompletableSource[]{first, second}).subscribe(observer);
    }
}
