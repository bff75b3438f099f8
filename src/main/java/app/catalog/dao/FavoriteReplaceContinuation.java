/*
 * Holds the state of one suspended call to the default syncFavorites implementation across its
 * suspension points. On resumption, invokeSuspend stores the delivered value, flags the state and
 * calls that implementation again with this object and a null list. The list parameter is then
 * null, and only these fields carry the call's progress.
 */
package app.catalog.dao;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.lanvinix.pressreader.android.data.database.dao.FavoriteDao", f = "FavoriteDao.kt", l = {26, 27}, m = "replace$suspendImpl", v = 1)
public final class FavoriteReplaceContinuation extends ContinuationImpl {
    public final FavoritesSource dao;
    public FavoritesSource daoRef;
    public Object result;
    public int suspendState;
    public java.util.List items;

    public FavoriteReplaceContinuation(FavoritesSource dao, Continuation<? super FavoriteReplaceContinuation> continuation) {
        super((Continuation) continuation);
        this.dao = dao;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit tells the suspend implementation that it is being resumed.
        this.suspendState |= 0x80000000;
        return FavoritesSource.DefaultImpls.syncFavorites(this.dao, null, this);
    }
}
