/*
 * Read-later helpers: a feature check, and a toggle that updates the article at once and then
 * settles it from the server reply through CollectionsResponseHandler.
 */
package app.articles

import app.account.ForwardingListener
import app.article.Article
import app.article3.CollectionRepository
import app.callbacks6.FunctionAdapter
import app.di5.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * True when the user is registered or when any of the bookmarks, collections or read-later flags
 * in the app configuration is on.
 */
fun hasPremiumAccess(service: Service): Boolean {
    return service.isRegisteredUser ||
        AppContainer.getInstance().getAppConfiguration().features.bookmarksEnabled ||
        AppContainer.getInstance().getAppConfiguration().features.collectionsEnabled ||
        AppContainer.getInstance().getAppConfiguration().account.readLaterEnabled
}

/** [hasPremiumAccess] in the extension form the article options popup calls. */
@JvmName("hasPremiumAccessOf")
fun Service.hasPremiumAccess(): Boolean = hasPremiumAccess(this)

/**
 * Toggles read-later locally first and runs callback, then syncs with the server. On error,
 * ArticleCallbacks kind 0 reverses the local change.
 */
fun addToReadLater(service: Service, article: Article, callback: () -> Unit): io.reactivex.Completable {
    val container = AppContainer.getInstance().collectionRepository!!
    // The read-later collection is built locally under the fixed key "readlater"; that key is what
    // goes into selectedIds.
    val favoriteCollection = Collection().apply {
        key = "readlater"
        title = "Read later"
        position = 1
    }

    val articleTitle = article.legacyTitle
    val collectionIds = article.selectedIds
    // A non-empty legacyTitle or non-empty selectedIds each count as saved and are cleared. Only
    // an article with neither gets the read-later key.
    if (articleTitle.isNullOrEmpty()) {
        if (collectionIds.isEmpty()) {
            collectionIds.add(favoriteCollection.key)
        } else {
            collectionIds.clear()
            article.legacyTitle = null
        }
    } else {
        collectionIds.clear()
        article.legacyTitle = null
    }
    // Runs before any server work, so callers see the new state before the reply arrives.
    callback.invoke()

    val collectionsRequest = container.fetchCollectionsForArticle(service, article.getRootTitle())
    val responseHandler = CollectionsResponseHandler(article, favoriteCollection, container, service)
    val mapped = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(collectionsRequest, FunctionAdapter(4, responseHandler))
    // The reply is mapped only once the caller subscribes, and completion and errors arrive on the
    // Android main thread.
    val completable = io.reactivex.internal.operators.completable.CompletableFromSingle(mapped).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    return completable.doOnError(
        ForwardingListener(4, ArticleCallbacks(0, article, favoriteCollection))
    )
}
