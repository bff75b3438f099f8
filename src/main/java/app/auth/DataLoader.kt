/*
 * Runs one of three loading jobs on call(), chosen by type, with arg cast to that job's input.
 * Type 0 registers a device through an AuthorizationManager. Type 1 builds and caches the page and
 * hyperlink layer of a LibraryDocument. Any other type parses an ad configuration read from a file
 * through an AdsRepository. The caller must cast the result to match the type it passed.
 */
package app.auth

import app.article.LayoutRect
import app.article.Link
import app.article.Page
import app.cache.file.IoUtils
import app.download3.LibraryDocument
import com.google.gson.JsonParser
import java.io.FileNotFoundException
import java.util.concurrent.Callable

class DataLoader(val type: Int, val arg: Any) : Callable<Any?> {
    @Throws(FileNotFoundException::class)
    override fun call(): Any? {
        // A type that is neither constant falls through to the ad branch, so arg must then be an
        // AdsRepository or the cast throws.
        when (type) {
            TYPE_REGISTER_TOKEN -> {
                val athorization = arg as AuthorizationManager
                return athorization.registerDevice(null, athorization.account.serviceName)
            }
            TYPE_DOWNLOAD_TEXT_LAYER -> {
                val item: LibraryDocument = arg as LibraryDocument
                // Contents already built for this item are returned as they are, so only the first
                // call does the page work.
                item.contents?.let {
                    return it
                }
                val issue = app.download3.DocumentContents(item)
                issue.pages = arrayListOf()
                val doc = issue.document
                doc.document.formats?.let {
                    // First format that is null, has no page list, or has at least one page
                    val finalFormat = it.firstOrNull { format -> format == null || format.pages?.isEmpty() != true }
                    // When the chosen entry is itself null, or no entry matches, no pages are
                    // added and the issue keeps an empty list.
                    finalFormat?.pages?.mapNotNull { page -> page }?.forEach { psrPage ->
                        val page = Page()
                        page.index = psrPage.pageNumber
                        page.name = page.index.toString()
                        page.sectionName = page.index.toString()
                        page.columnOffsets = intArrayOf(50, 50)
                        page.bounds = LayoutRect(0, 0, psrPage.width, psrPage.height)
                        // Only elements of type "Hyperlink" become Link blocks, with area
                        // coordinates truncated to ints (x 12.7 becomes 12); a page with no
                        // element list gets null blocks.
                        page.blocks = psrPage.elements?.filter { p -> p.type == "Hyperlink" }?.map { pps -> Link(pps.type, pps.url, ArrayList(pps.areas.map { pp -> LayoutRect(pp.x.toInt(), pp.y.toInt(), pp.width.toInt(), pp.height.toInt()) })) }?.toMutableList()
                        page.issue = issue
                        page.publication = doc
                        issue.pages?.add(page)
                    }
                }
                item.contents = issue
                return issue
            }
            else -> {
                val result = ArrayList<ads.AdUnit>()
                val repo: ads.AdsRepository = arg as ads.AdsRepository
                val input = IoUtils.readFully(repo.context.openFileInput(repo.logTag))
                val config = JsonParser.parseString(input.toString()).asJsonObject["config"].asJsonArray
                config.forEach {
                    val inner = it.asJsonObject
                    val placement = inner["placement"].asString
                    // Placement names match case-insensitively; an unknown placement makes first
                    // throw, which stops the whole parse.
                    ads.AdPlacement.values().first { placement.lowercase() == it.placement.lowercase() }.let { type ->
                        val adType = if (inner.has("position"))
                            // Positions must match exactly; a missing position key defaults to
                            // INTERSTITIAL.
                            ads.AdPosition.values().first { it.position == inner.get("position").asString }
                        else ads.AdPosition.INTERSTITIAL
                        val adUnit = inner.get("unitId").asString
                        result.add(when {
                            adType == ads.AdPosition.INLINE -> ads.AdUnit.Inline(adUnit, type, adType, inner["inlinePosition"].asInt)
                            adType == ads.AdPosition.INTERSTITIAL && (type == ads.AdPlacement.ARTICLE || type == ads.AdPlacement.FIRST_ARTICLE) ->
                                ads.AdUnit.InterstitialAdUnit(adUnit, type, adType,
                                        inner["interstitialFirst"].asInt,
                                        inner["interstitialBetween"].asInt,
                                        inner["interstitialPerSession"].asInt,
                                        inner["interstitialSizes"].asString.split(',').map {
                                            val size = it.split('x')
                                            // Each size has the form "WIDTHxHEIGHT", so
                                            // "300x250,320x50" yields 300 to 250 and 320 to 50.
                                            size[0].toInt() to size[1].toInt()
                                        })
                            else -> ads.AdUnit.Banner(adUnit, type, adType)
                        })
                    }
                }
                // Units are grouped by placement into a map of lists, each list in config order.
                return result.groupBy { it.placement }
            }
        }
    }

    companion object {
        const val TYPE_REGISTER_TOKEN = 0
        const val TYPE_DOWNLOAD_TEXT_LAYER = 1
    }
}
