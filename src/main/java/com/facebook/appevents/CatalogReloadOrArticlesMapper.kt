package com.facebook.appevents

import app.di5.AppContainer
import catalog3.CatalogManager
import io.reactivex.functions.Consumer

/**
 * A compiler-made rx consumer; [kind] names the call site. Kind 2 is AppContainer's listener for
 * the pair ServicesCache.removeService posts (the removed service, voluntary): the catalog of the
 * service now current is loaded, or refreshed when it is stale. Kind 3 is TranslatedArticlesSource's
 * mapper of one page of translated articles (the v1/articles answer's "items") to its articles.
 */
class CatalogReloadOrArticlesMapper(@JvmField val kind: Int) : Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

    override fun apply(value: Any): Any {
        val items = (value as com.google.gson.JsonElement).asJsonObject.getAsJsonArray("items")
        val articles = ArrayList<app.article.Article>()
        items?.forEach { articles.add(app.feed.xml.ArticleJsonParser.parseArticle(it.asJsonObject)) }
        return articles
    }

    companion object {
        /** The concatenation [prefix] + [first] + [middle] + [second] (e.g. "w" 640 "-h" 480 gives "w640-h480"). */
        @JvmStatic
        fun concat(prefix: String, first: Int, second: Int, middle: String): String = prefix + first + middle + second
    }

    override fun accept(value: Any?) {
        when (kind) {
            2 -> CatalogManager.getCatalog(AppContainer.getInstance().coreServiceManager.getCurrentService(), true)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
