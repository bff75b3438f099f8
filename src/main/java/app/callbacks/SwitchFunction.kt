package app.callbacks

import com.evsanor.pressreader.android.core.MainHandler
import app.article.Article
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker
import android.content.ContextWrapper
import android.os.Handler
import app.catalog.cache.NewspaperCache
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.appindexing.AppIndexingUpdateService
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import io.jalbetix.androidsdk.navigator.SelectedHighlightInfo
import app.reader2.BookLicenseController
import library.LibraryBookItem
import app.navigation2.Navigator2
import app.callbacks3.BookReaderFragment
import app.callbacks3.ContextRunnable

/**
 * Function object that picks its behaviour from kind; target is the object it was built with, and
 * each branch casts input and target to the types that kind expects, so a mismatch throws
 * ClassCastException.
 */
class SwitchFunction(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        val target = this.target
        return when (kind) {
            1 -> {
                val selectedHighlightInfo = input as SelectedHighlightInfo
                MainHandler.init()
                val handler: Handler = MainHandler.mainHandler
                handler.post(ContextRunnable(target as BookReaderFragment, selectedHighlightInfo, 0))
                Unit
            }
            2 -> {
                val tracker = input as CustomProfileTracker
                val article = target as Article
                val issue = article.issue
                val articleId = article.getArticleId()
                // The article id fills the "{articleId}" placeholder of the event.
                tracker.trackEvent("article.detailed", issue, Pair("{articleId}", articleId))
                Unit
            }
            7 -> {
                AppIndexingUpdateService.Enqueuer.enqueueWork(target as ContextWrapper)
                Unit
            }
            8 -> {
                val jsonElement = input as JsonElement
                val trialEligibilityResponse = Gson().fromJson(jsonElement, TrialEligibilityResponse::class.java)
                // With no service the parsed response is still returned, just not stored.
                val service = target as Service?
                if (service != null) {
                    service.trialEligibility = trialEligibilityResponse
                }
                trialEligibilityResponse
            }
            15 -> {
                val libraryBookItem = input as LibraryBookItem
                val licenseWithMessage = target as BookLicenseController.LicenseWithMessage
                Pair(libraryBookItem, licenseWithMessage)
            }
            18 -> {
                (target as NewspaperCache).clear()
                Unit
            }
            19 -> {
                val transaction = input as androidx.fragment.app.FragmentTransaction
                val animations = target as Navigator2.FragmentAnimation?
                if (animations != null) {
                    val popEnterAnim = animations.popEnter
                    val popExitAnim = animations.popExit
                    // Pop animations go with the enter and exit ones; with no animations the
                    // transaction keeps its defaults.
                    transaction.setCustomAnimations(animations.enter, animations.exit, popEnterAnim, popExitAnim)
                }
                Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
