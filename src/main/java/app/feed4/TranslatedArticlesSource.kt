/*
 * Feeds an issue's articles, optionally translated into a chosen language. fetchItems picks
 * between two sources: while loaded is false and a language is set, it requests articles from
 * v1/articles in batches of 40 keys and zips the replies into one result; otherwise it runs
 * FetchPageTask. Both results pass through TranslatedItemsMapper into display items. A translation
 * lookup happens only when translationEnabled, which is fixed at construction from the translation
 * manager and the item's restricted and archive flags.
 */
package app.feed4

import app.combine.ZipFunctionAdapter
import app.di5.AppContainer
import app.compose.AppHolder
import app.feeditems.TranslatedItemsMapper
import app.article.IssueLayout
import app.feed.item.DisplayItem
import app.library.LibraryItem
import app.callbacks.MapperAdapter
import nw.RetryWithDelay
import app.onlineview.TranslationLoader
import app.translation.TranslationScope
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.ResponsesCombiner
import com.evsanor.pressreader.android.core.net.RestRequest
import java.util.Locale

class TranslatedArticlesSource(service: Service, val settings: LibraryItem) : FeedProvider(
    service) {
    /**
     * Created on first access and read through getArticleSource, which casts it to IssueLayout.
     */
    val articleRequestSource by lazy(androidx.activity.ProducerLambda(7, this))
    var translationEnabled: Boolean =
        AppContainer.getInstance().scheduleProvider.translationManager.isEnabled() && !settings.isRestricted && !settings.isArchive
    var translationPending: Boolean = false
    var loaded = true
    override fun isPaged() = translationPending

    val translationStore = AppHolder.component.translationStoreProvider.get()


    override fun fetchItems(): io.reactivex.Observable<List<DisplayItem>> {
        // A matching translation for the item's language switches language to that translation's
        // code and calls reset to clear translationPending.
        if (!loaded && translationEnabled) {
            val tm = AppContainer.getInstance().scheduleProvider.translationManager
            val tl = tm.findTranslation(buildLanguage().isoCode, TranslationScope.TEXT_VIEW, this@TranslatedArticlesSource)
            if (tl != null) {
                language = tl.isoCode
                reset()
            }
        }
        val requestSource: io.reactivex.Single<Any?> = if (!loaded && language != null) {
            // Articles are requested in pages of 40 keys
            val requests = (0 until getArticleSource().getArticleKeys().size step 40).map {
                // The service is looked up again for every batch by the issue's service name; a
                // null issue throws NullPointerException.
                val service = AppContainer.getInstance().coreServiceManager.findServiceByName(getArticleSource().issue!!.serviceName)
                val keys = getArticleSource().getArticleKeysPage(it) as Collection<String>
                // Each key is followed by a comma, so keys a and b give a,b, with a trailing
                // comma.
                val ids = StringBuilder()
                for (key in keys) {
                    ids.append(key)
                    ids.append(",")
                }
                val request = RestRequest(service, "v1/articles")
                request.addQueryParameter("ids", ids.toString())
                request.addQueryParameter("articleFields", 1.toString())
                request.addQueryParameter("lang", language)
                io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(request.get().observeOn(io.reactivex.schedulers.Schedulers.computation()), com.facebook.appevents.CatalogReloadOrArticlesMapper(3))
                    .retryWhen(RetryWithDelay(5, 2000))
            }
            io.reactivex.Single.zip(requests, ZipFunctionAdapter(2, ResponsesCombiner(11, this)))
        } else {
            io.reactivex.internal.operators.single.SingleFromCallable(FetchPageTask(this))
        }
        return io.reactivex.internal.operators.mixed.SingleFlatMapObservable<Any?, List<DisplayItem>>(requestSource, MapperAdapter(25, TranslatedItemsMapper(8, this)) as io.reactivex.functions.Function<Any?, io.reactivex.ObservableSource<List<DisplayItem>>>)
    }

    override fun getFeedName() = ""

    fun getArticleSource(): IssueLayout {
        return articleRequestSource as IssueLayout
    }

    /**
     * When languageCode is null the iso code is empty and the display name falls back to
     * issueLabel, then to an empty string.
     */
    fun buildLanguage(): TranslationLoader.Language {
        val iso = settings.languageCode
        return TranslationLoader.Language(iso.orEmpty(), settings.languageCode?.let {
            Locale(it).displayName
        } ?: settings.issueLabel.orEmpty())
    }

    /**
     * Returns the given list unchanged as a one-item stream, so nothing extra is fetched.
     */
    override fun fetchMissingArticles(data: List<DisplayItem>): io.reactivex.Observable<List<DisplayItem>> =
        io.reactivex.Observable.just(data)

    override fun reset() {
        translationPending = false
    }

    /**
     * Yields null for a null or empty language, otherwise pairs the code with its Locale display
     * name.
     */
    fun getTranslationLanguage() = language.let {
        if (it.isNullOrEmpty()) null else {
            TranslationLoader.Language(it, Locale(language).displayName)
        }
    }
}
