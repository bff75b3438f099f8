/*
 * Continuation for RemoteFavoritesDataSource.removeFavorite: invokeSuspend stores the resumed
 * value in result, flags label, and re-enters removeFavorite with this object as its continuation.
 */
package app.favorite;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.lanvinix.pressreader.android.data.dataSource.favorite.FavoritesRemoteDataSourceImpl", f = "FavoritesRemoteDataSourceImpl.kt", l = {35}, m = "removeFavorite-gIAlu-s", v = 1)
public final class RemoveFavoriteContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final RemoteFavoritesDataSource this$0;

    public RemoveFavoriteContinuation(RemoteFavoritesDataSource remoteFavoritesDataSource, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = remoteFavoritesDataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets just the sign bit and keeps the remaining bits, so label 0 becomes
        // 0x80000000 and label 1 becomes 0x80000001.
        this.label |= 0x80000000;
        Object outcome = this.this$0.removeFavorite(null, this);
        // The COROUTINE_SUSPENDED marker passes straight through so the caller suspends as well;
        // any completed outcome is wrapped by ResultValues.box.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : app.results.ResultValues.box(outcome);
    }
}
