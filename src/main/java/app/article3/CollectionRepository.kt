package app.article3

import app.article.Article
import app.cache.file.IoUtils
import app.data.CollectionRequests
import app.di5.AppContainer
import app.ui2.NetworkUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.Single
import android.content.Context

/**
 * The user's article collections (bookmark folders) on the server: the list of them, the ones
 * that hold an article, and saving an article's choice. The list is kept in the file
 * "collections_cache", which is read instead of the server while offline.
 */
class CollectionRepository {

    /**
     * Every collection of the user, as the array its readers parse: the "collections" of
     * {"collections":[...]} from "collections/", or the cached array while offline.
     */
    fun getCollections(service: Service?): Single<JsonElement> {
        if (!NetworkUtils.isConnected()) {
            return Single.fromCallable(CollectionsCacheReader()).map { it as JsonElement }
        }
        return request(service, "collections/").get().map { response ->
            val collections = response.asJsonObject.getAsJsonArray("collections") ?: JsonArray()
            writeCache(collections)
            collections as JsonElement
        }
    }

    /**
     * The collections that hold the article with this root title.
     */
    fun getCollections(service: Service?, rootTitle: String?): Single<JsonElement> =
        getCollectionsForArticle(service, rootTitle)

    fun fetchCollectionsForArticle(service: Service?, rootTitle: String?): Single<JsonElement> =
        getCollectionsForArticle(service, rootTitle)

    companion object {

        private fun request(service: Service?, endpoint: String): RestRequest = RestRequest(service, endpoint)

        private fun writeCache(collections: JsonArray) {
            AppContainer.getInstance().appContext.openFileOutput("collections_cache", Context.MODE_PRIVATE).use {
                it.write(collections.toString().toByteArray())
            }
        }

        /**
         * {"collections":[{"id":...}, ...]}: the collections that hold the article.
         */
        @JvmStatic
        fun getCollectionsForArticle(service: Service?, rootTitle: String?): Single<JsonElement> =
            request(service, "v1/articles/$rootTitle/collections/").get()

        /**
         * The public collections that hold the article.
         */
        @JvmStatic
        fun getPublicCollections(service: Service?, rootTitle: String?): Single<JsonElement> =
            request(service, "v1/articles/$rootTitle/collections/").apply {
                addQueryParameter("isPublic", "true")
            }.get()

        /**
         * Puts the article in exactly the given collections.
         */
        @JvmStatic
        fun saveCollections(service: Service?, article: Article, collections: HashSet<Collection>): app.collection.Operation {
            val keys = HashSet<String>()
            for (collection in collections) {
                collection.key?.let { keys.add(it) }
            }
            val request = request(service, "v1/articles/${article.rootTitle}/collections/")
            request.body = CollectionRequests.buildCollectionsJson(keys).toString()
            return completables.SingleCompletion(request.post())
        }

        /**
         * Puts the article in exactly the given [collections] (the read-later toggle's wanted set) and refills the
         * set with the collections the server then says hold it (none: the article left them all).
         */
        @JvmStatic
        fun loadArticleCollections(service: Service?, article: Article, collections: MutableSet<Collection?>): Completable {
            val keys = collections.mapNotNullTo(HashSet()) { it?.key }
            val request = request(service, "v1/articles/${article.rootTitle}/collections/")
            request.body = CollectionRequests.buildCollectionsJson(keys).toString()
            return request.post().flatMapCompletable { response ->
                Completable.fromAction {
                    collections.clear()
                    response.asJsonObject.getAsJsonArray("collections")?.forEach {
                        collections.add(Collection().apply { key = it.asJsonObject.get("id").asString; selected = true })
                    }
                }
            }
        }

        /**
         * Drops the collection's entry from the cached list (the offline delete) and returns the list left.
         */
        @JvmStatic
        fun removeCachedCollection(collection: Collection): JsonElement {
            val context = AppContainer.getInstance().appContext
            val all = JsonParser().parse(IoUtils.readFully(context.openFileInput("collections_cache")).toString()).asJsonArray
            val left = JsonArray()
            for (element in all) {
                if (element.asJsonObject.get("id")?.asString != collection.key) {
                    left.add(element)
                }
            }
            writeCache(left)
            return left
        }

        /**
         * Appends a newly created collection to the cached list (id, name, isPublic as the server
         * lists them; no list cached yet starts one) and returns it.
         */
        @JvmStatic
        fun addCachedCollection(collection: Collection): Collection {
            val context = AppContainer.getInstance().appContext
            val all = if (context.getFileStreamPath("collections_cache").exists()) {
                JsonParser().parse(IoUtils.readFully(context.openFileInput("collections_cache")).toString()).asJsonArray
            } else {
                JsonArray()
            }
            val json = com.google.gson.JsonObject()
            json.addProperty("id", collection.key)
            json.addProperty("name", collection.title)
            json.addProperty("isPublic", collection.selected)
            all.add(json)
            writeCache(all)
            return collection
        }

        /**
         * Writes the collection's name and flag through [writer] into its entry of the cached list.
         */
        @JvmStatic
        fun updateCachedCollection(collection: Collection, writer: NamedFlagWriter): Collection {
            val context = AppContainer.getInstance().appContext
            val all = JsonParser().parse(IoUtils.readFully(context.openFileInput("collections_cache")).toString()).asJsonArray
            for (element in all) {
                if (element.asJsonObject.get("id")?.asString == collection.key) {
                    writer.accept(all, element)
                }
            }
            writeCache(all)
            return collection
        }
    }
}
