package app.callback

import app.catalog.dao.FavoritesSource
import app.favorites.Favorite
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * The favourites sync that FavoriteDaoImpl.syncFavorites runs inside its transaction (it hands its
 * continuation here through ResultMapper kind 3): the stored favourites are loaded first, then the
 * given ones are inserted as one batch, the steps FavoritesSource.syncFavorites describes.
 */
object FavoritesSync {
    @JvmStatic
    fun syncFavoritesInternal(
        repository: FavoritesSource,
        favorites: ArrayList<*>,
        continuation: Continuation<Any?>
    ): Any? {
        val sync: suspend () -> Unit = {
            repository.loadFavorites()
            repository.insertAll(*favorites.map { it as Favorite }.toTypedArray())
        }
        return sync.startCoroutineUninterceptedOrReturn(continuation)
    }
}
