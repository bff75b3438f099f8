/*
 * Continuation for RemoteFavoritesDataSource.getFavorites: invokeSuspend keeps the value it was
 * resumed with, flags label, and calls getFavorites again with itself as the continuation.
 */
package app.favorite;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.lanvinix.pressreader.android.data.dataSource.favorite.FavoritesRemoteDataSourceImpl", f = "FavoritesRemoteDataSourceImpl.kt", l = {16}, m = "getFavorites-IoAF18A", v = 1)
public final class GetFavoritesContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final RemoteFavoritesDataSource this$0;

    public GetFavoritesContinuation(RemoteFavoritesDataSource remoteFavoritesDataSource, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = remoteFavoritesDataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting 0x80000000 touches only the sign bit, leaving the lower bits intact: label 2
        // becomes 0x80000002.
        this.label |= 0x80000000;
        Object outcome = this.this$0.getFavorites(this);
        // A COROUTINE_SUSPENDED result is returned as is so the caller suspends too; anything else
        // is wrapped through ResultValues.box.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : app.results.ResultValues.box(outcome);
    }
}
