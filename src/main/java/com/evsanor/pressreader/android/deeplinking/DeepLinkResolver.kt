/*
 * Turns an incoming deep link uri into a DeepLinkItem that names the screen to open.
 * resolveCommand first reduces https links to a bare command path through normalizePath. It then
 * checks for a campaign path, then for a document_id parameter. Otherwise it passes the code, date
 * and flag parameters to resolveItem, which looks the issue up in MyLibraryCatalog. The result is
 * wrapped in a MutableRef, where an empty ref means there is nothing to open, and parse blocks on
 * the same pipeline.
 */
package com.evsanor.pressreader.android.deeplinking

import android.net.Uri
import android.text.TextUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.evsanor.pressreader.android.core.ServicesCache
import app.device.AppConfig
import app.library.MyLibraryCatalog
import app.ui2.MutableRef
import app.ui2.ResourceStrings
import app.random.SeededRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeepLinkResolver(
    val appConfiguration: AppConfig,
    val myLibraryCatalog: MyLibraryCatalog,
    val resourcesManager: ResourceStrings,
    val serviceManager: ServicesCache,
    val applyRadianAccessUseCase: SeededRandom
) {
    fun resolveCommand(deepCommandUri: Uri?): Single<MutableRef<DeepLinkItem>> {
        // A null uri returns an empty ref rather than an error, so callers only need to check the
        // ref's value.
        if (deepCommandUri == null) {
            return Single.just(MutableRef())
        }
        val logger = logging.Logger.Forest
        logger.tag("DeepLinking")
        logger.d("deepCommandUri: $deepCommandUri")
        // Only the https scheme counts as a web index link. Any other scheme keeps its path
        // unchanged.
        val isGoogleIndexLink = deepCommandUri.scheme == "https"
        val commandUri: Single<Uri> =
            if (isGoogleIndexLink) {
                // Web links carry the command inside their path.
                Single.just(deepCommandUri).map { indexUri: Uri ->
                    indexUri.buildUpon().path(normalizePath(indexUri)).build()
                }
            } else {
                Single.just(deepCommandUri)
            }
        // The campaign test removes all slashes first, so "/campaign" and "campaign/" both match.
        val resolvedItem = commandUri.flatMap { callbackUri: Uri ->
            Single.just(
                // The campaign command (its path "campaign", e.g. reader://<package>/campaign?id=...) names a gift campaign.
                if (callbackUri.path?.replace("/", "") == "campaign") DeepLinkItem.CampaignLanding(callbackUri.getQueryParameter("id"))
                // A user document's link (its document_id, the catalog's argument) opens the catalog, which opens it.
                else if (callbackUri.getQueryParameter("document_id") != null) DeepLinkItem.PublicationsWithDocument(callbackUri.getQueryParameter("document_id"))
                else resolveItem(
                    callbackUri.getQueryParameter("code"),
                    callbackUri.getQueryParameter("date"),
                    callbackUri.getQueryParameter("autodownload"),
                    callbackUri.getQueryParameter("addToMyLibrary")
                )
            )
        }
        // A link that names no issue (an article's, say) resolves to nothing: no empty order screen.
        return resolvedItem.map { item: DeepLinkItem -> if (item is DeepLinkItem.NewOrder && item.cid.isNullOrEmpty()) MutableRef() else MutableRef(item) }
            .observeOn(Schedulers.io())
    }

    /** The item a deep link uri names (null without a uri); blocks, so callers run it off the main thread. */
    fun parse(arguments: android.os.Bundle?, action: String?, uri: String?): DeepLinkItem? =
        if (uri.isNullOrEmpty()) null else resolveCommand(Uri.parse(uri)).blockingGet().value

    fun resolveItem(code: String?, date: String?, autodownload: String?, addToMyLibrary: String?): DeepLinkItem {
        val releaseDate: Date? =
            if (!TextUtils.isEmpty(date)) {
                try {
                    // Slashes and dashes are removed before parsing, so yyyy-MM-dd, yyyy/MM/dd and
                    // yyyyMMdd all reach the same yyyyMMdd pattern. Any other shape throws and
                    // leaves releaseDate null.
                    date!!
                        .replace("/", "")
                        .let { filteredDateString ->
                            SimpleDateFormat("yyyyMMdd", Locale.US)
                                .parse(filteredDateString.replace("-", ""))
                        }
                } catch (e: Throwable) {
                    logging.Logger.e(e)
                    null
                }
            } else null
        val libraryItem =
            if (!TextUtils.isEmpty(code) && releaseDate != null)
                myLibraryCatalog.findByIdAndDate(code, releaseDate)
            else null
        return when {
            // A readable issue opens straight in the reader. An issue the library knows but cannot
            // read yet goes to MyLibrary with the raw date string, not the parsed Date.
            libraryItem != null && libraryItem.isReadable -> {
                DeepLinkItem.Reader(libraryItem.serviceIssueId)
            }
            libraryItem != null && !libraryItem.isReadable -> {
                // The flags count as set only when their value is exactly "1", so "true" or "yes"
                // give false.
                DeepLinkItem.MyLibrary(
                    code, date,
                    "1" == autodownload,
                    "1" == addToMyLibrary
                )
            }
            else -> {
                DeepLinkItem.NewOrder(
                    code, date,
                    "1" == autodownload,
                    "1" == addToMyLibrary
                )
            }
        }
    }

    companion object {
        // Drops the "google_index" marker and all slashes from a non-empty path.
        @JvmStatic
        fun normalizePath(uri: Uri): String? {
            val path = uri.path
            return if (!path.isNullOrEmpty())
                // For example, a path of /google_index/campaign becomes campaign, which
                // resolveCommand then matches as the campaign command.
                path.replace("google_index", "").replace("/", "")
            else path
        }
    }
}
