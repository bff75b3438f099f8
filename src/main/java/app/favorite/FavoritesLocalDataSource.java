package app.favorite;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Each method takes the caller's coroutine continuation and returns either its result or
 * COROUTINE_SUSPENDED.
 */
public interface FavoritesLocalDataSource {
    Object loadFavorites(ContinuationImpl continuation);

    Object saveFavorite(String str, ContinuationImpl continuation);

    Object deleteFavorite(String str, ContinuationImpl continuation);
}
