/*
 * Continuation for RemoteFavoritesDataSource.addFavorite: invokeSuspend records the value it was
 * resumed with, flags label, and re-enters addFavorite passing itself as the continuation.
 */
package app.favorite;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.lanvinix.pressreader.android.data.dataSource.favorite.FavoritesRemoteDataSourceImpl", f = "FavoritesRemoteDataSourceImpl.kt", l = {25}, m = "addFavorite-gIAlu-s", v = 1)
public final class AddFavoriteContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final RemoteFavoritesDataSource this$0;

    public AddFavoriteContinuation(RemoteFavoritesDataSource remoteFavoritesDataSource, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = remoteFavoritesDataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with 0x80000000 sets only the sign bit and keeps the lower bits: label 1 becomes
        // 0x80000001.
        this.label |= 0x80000000;
        Object outcome = this.this$0.addFavorite(null, this);
        // The COROUTINE_SUSPENDED marker goes back unchanged so the caller suspends too; any other
        // outcome passes through ResultValues.box first.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : app.results.ResultValues.box(outcome);
    }
}
