/*
 * SAX end-text callback whose kind picks the use of the element text: 0 parses a media layout rect
 * with minimum sizes, 1 sets an article's previous-link layout, 2 fetches an issue's page JSON and
 * saves each page's articles, and any other kind sets a local issue's smart flag.
 */
package app.article

import android.net.Uri
import android.sax.EndTextElementListener
import com.google.gson.JsonElement
import logging.Logger
import app.data.ArticleRequests
import app.di5.AppContainer
import app.library.LocalIssue
import app.library.MyLibraryItemDownloader
import com.evsanor.pressreader.android.core.net.RestRequest
import kotlin.jvm.internal.Ref
import io.reactivex.schedulers.Schedulers

class TextEndListener(private val kind: Int, private val target: Any) : EndTextElementListener {
    override fun end(body: String?) {
        when (kind) {
            0 -> {
                val parser = target as PageMedia.MediaParser
                parser.page.layoutRect = LayoutRect.parse(body)
                if (parser.page.layoutRect != null) {
                    // The size is raised to at least 60 wide and 50 high, so a parsed 30x20 rect
                    // becomes 60x50.
                    if (parser.page.layoutRect.width < 60) {
                        parser.page.layoutRect.width = 60
                    }
                    if (parser.page.layoutRect.height < 50) {
                        parser.page.layoutRect.height = 50
                    }
                }
            }

            1 -> {
                val rect = LayoutRect.parse(body)
                // Text that does not parse leaves the previous link's layout untouched.
                if (rect != null) {
                    ((target as Ref.ObjectRef<*>).element as Article).previousLink.layout = rect
                }
            }

            2 -> {
                val downloader = target as MyLibraryItemDownloader
                val libItem = downloader.item
                val networkclient = downloader.networkClient
                try {
                    val service = AppContainer.getInstance().coreServiceManager.currentService
                    val client = ArticleRequests.cachedArticles
                    // The element text is the request URL, sent with tokenAppended set and
                    // strictMode off.
                    val get = RestRequest(service, Uri.parse(body))
                    get.tokenAppended = true
                    get.strictMode = false
                    // blockingGet holds the calling thread until the request, run on the
                    // computation scheduler, finishes.
                    val json = get.get().subscribeOn(Schedulers.computation()).blockingGet()
                    if (json != null) {
                        val root = json.asJsonObject
                        // Missing or null "Pages" or "Articles" entries are skipped.
                        if (root.has("Pages")) {
                            if (!root.get("Pages").isJsonNull) {
                                for (element in root.get("Pages").asJsonArray) {
                                    val obj = element.asJsonObject
                                    // Each page may carry its own "Articles" array
                                    if (obj.has("Articles")) {
                                        if (!obj.get("Articles").isJsonNull) {
                                            val result = obj.asJsonObject.get("Articles").asJsonArray

                                            networkclient.downloadedArticles.saveIssueArticles(libItem, result)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure, network or JSON shape, is only logged and the parse goes on.
                    Logger.instance.d(e)
                }
            }

            else -> {
                val item = target as LocalIssue
                // parseBoolean gives true only for "true" in any case; null or other text gives
                // false.
                item.setEnableSmart(java.lang.Boolean.parseBoolean(body))
            }
        }
    }
}
