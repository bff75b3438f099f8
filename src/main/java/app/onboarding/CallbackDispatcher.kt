/*
 * Routes one callback value to the action chosen by the opcode fixed at construction, casting both
 * target and argument to the types that opcode expects. It works both as a Kotlin function and as
 * a LiveData observer, and onChanged simply forwards to invoke. The actions set a cell bitmap,
 * open a URL externally, write a string map as a resources XML file, reset and refresh a cached
 * service result, parse highlight JSON, and filter publication search results against the user's
 * library. Opcode 8 returns a parsed value, the other known opcodes return Unit, and an unknown
 * opcode throws.
 */
package app.onboarding

import android.graphics.Bitmap
import app.callbacks3.BookReaderFragment
import app.catalog.cache.ArticlesSearchViewModel
import android.text.TextUtils
import app.di5.AppContainer
import app.device.ServiceConfigManager
import app.events.ServiceEvent
import app.navigation2.Navigator2
import app.repository.ServiceResultCache
import app.ui2.NullableValue
import app.ui2.Resource
import annotations.BookAnnotationApi
import bookdata.BookHighlights
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.onboarding.PublicationCell
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class CallbackDispatcher(
    @JvmField val opcode: Int,
    @JvmField val target: Any?
) : Function1<Any?, Any?>, androidx.lifecycle.Observer<Any?> {

    /** ArticlesSearchViewModel feeds its publications result through kind 14 as a LiveData observer. */
    override fun onChanged(value: Any?) {
        invoke(value)
    }

    /**
     * Each branch uses unchecked casts, so an opcode paired with the wrong target or argument type
     * fails with ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (opcode) {
            0 -> (target as PublicationCell).setBitmap(arg as Bitmap)
            1 -> {
                val url = arg as String
                val fragment = target as BookReaderFragment
                // The URL opens only when this installation flag is set; otherwise the call does
                // nothing.
                if (fragment.appConfiguration.installation.statusBarReplacement) {
                    Navigator2.launchExternalWebViewer(fragment.activity, url)
                }
            }
            5 -> {
                val map = arg as Map<String, String>
                val sb = StringBuilder()
                sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                sb.append("<resources>")
                // Each entry becomes a string element whose value is HTML-escaped, so "a & b" is
                // stored as "a &amp; b"; an empty map still yields a resources element with no
                // children.
                for ((key, value) in map.entries) {
                    sb.append("<string name=\"").append(key).append("\">")
                        .append(TextUtils.htmlEncode(value)).append("</string>")
                }
                sb.append("</resources>")
                val dispatcher = target as ServiceConfigManager
                // Mode 0 is Context.MODE_PRIVATE, so the file named by tag is overwritten, and use
                // closes the stream even if the write throws.
                dispatcher.context.openFileOutput(dispatcher.tag, 0).use { stream ->
                    stream.write(sb.toString().toByteArray(Charsets.UTF_8))
                }
            }
            6 -> {
                val serviceEvent = arg as ServiceEvent
                val cache = target as ServiceResultCache
                val result = cache.getOrCreateResult(serviceEvent.service)
                // The service's result stream gets an idle resource before the cache is asked to
                // refresh that same service.
                result.onNext(Resource.Idle(false))
                cache.refreshService(serviceEvent.service)
            }
            8 -> {
                val jsonElement = arg as JsonElement
                val annotationApi = target as BookAnnotationApi
                // Only a JSON object is deserialized into BookHighlights, by re-serializing it to
                // text for the api's Gson; arrays, primitives and JSON null give
                // NullableValue.EMPTY.
                return if (jsonElement.isJsonObject) {
                    NullableValue.of(
                        annotationApi.gson.fromJson(
                            jsonElement.toString(),
                            BookHighlights::class.java
                        )
                    )
                } else {
                    NullableValue.EMPTY
                }
            }
            14 -> {
                val searchResource = arg as Resource<PublicationsSearchResult>
                val vm = target as ArticlesSearchViewModel

                // Loading or error states, or a success whose newspapers part is not a success, go
                // to publicationsResult unchanged.
                if (searchResource is Resource.Success &&
                    (searchResource.data.newspapers is Resource.Success<*>)
                ) {
                    val container = AppContainer.getInstance()
                    val userProvider = container.getUserProvider()
                    val libraryItems = userProvider.copyItems()

                    val successData = searchResource.data
                    val filterInput = successData.filter
                    val newspapers = successData.newspapers.data
                    // Keep only the publications that are also in the user's library.
                    val filteredNewspapers = if (newspapers == null) {
                        emptyList<com.evsanor.pressreader.android.core.catalog.Publication2>()
                    } else {
                        ArrayList<com.evsanor.pressreader.android.core.catalog.Publication2>().apply {
                            for (publication in newspapers) {
                                // A null newspaper list or an empty library gives an empty result;
                                // for example, cids A, B, C against a library holding B keeps only
                                // B.
                                if (libraryItems.isNotEmpty()) {
                                    val matched = libraryItems.any { item ->
                                        item.getCid() == publication.cid
                                    }
                                    if (matched) {
                                        add(publication)
                                    }
                                }
                            }
                        }
                    }

                    // Only the newspapers part is replaced; the filter and facet lists pass
                    // through untouched.
                    val result = PublicationsSearchResult(
                        filterInput,
                        Resource.Success(filteredNewspapers, false),
                        successData.countries,
                        successData.categories,
                        successData.languages,
                        successData.regions,
                        successData.customCategories
                    )
                    vm.publicationsResult.setValue(Resource.Success(result, false))
                } else {
                    vm.publicationsResult.setValue(searchResource)
                }
            }
            else -> throw IllegalArgumentException("opcode $opcode")
        }
        return Unit
    }
}
