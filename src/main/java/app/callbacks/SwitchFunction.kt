/*
 * Runs one of several unrelated actions, picked by the integer kind. The target field carries the
 * captured object and input is the call argument. Each branch casts both to the types it needs, so
 * a kind paired with the wrong objects throws ClassCastException. Most branches return Unit. Kind
 * 8 returns the parsed response and kind 15 returns a Pair. Any unlisted kind falls to the last
 * branch, which recomputes a search screen's empty state.
 */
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
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import publications.hub.SearchViewModel

/**
 * Every kind outside 1, 2, 7, 8, 15, 18 and 19 reaches the else branch, which requires target to
 * be a SearchViewModel.
 */
class SwitchFunction(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        val target = this.target
        return when (kind) {
            1 -> {
                val selectedHighlightInfo = input as SelectedHighlightInfo
                MainHandler.init()
                val handler: Handler = MainHandler.mainHandler
                // The highlight work is posted to the handler instead of run here, so it runs
                // after this call returns.
                handler.post(ContextRunnable(target as BookReaderFragment, selectedHighlightInfo, 0))
                Unit
            }
            2 -> {
                val tracker = input as CustomProfileTracker
                val article = target as Article
                val issue = article.issue
                val articleId = article.getArticleId()
                // The issue goes with the event, and the pair maps the "{articleId}" placeholder
                // to this article's id.
                tracker.trackEvent("article.detailed", issue, Pair("{articleId}", articleId))
                Unit
            }
            7 -> {
                AppIndexingUpdateService.Enqueuer.enqueueWork(target as ContextWrapper)
                Unit
            }
            8 -> {
                val jsonElement = input as JsonElement
                // A new Gson parses the element on each call. A null target still gets the parsed
                // response returned, just not stored.
                val trialEligibilityResponse = Gson().fromJson(jsonElement, TrialEligibilityResponse::class.java)
                val service = target as Service?
                if (service != null) {
                    service.trialEligibility = trialEligibilityResponse
                }
                trialEligibilityResponse
            }
            15 -> {
                val libraryBookItem = input as LibraryBookItem
                val licenseWithMessage = target as BookLicenseController.LicenseWithMessage
                // Only bundles the two objects and has no side effect.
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
                    transaction.setCustomAnimations(animations.enter, animations.exit, popEnterAnim, popExitAnim)
                }
                Unit
            }
            else -> {
                val viewModel = target as SearchViewModel
                val hubResource = viewModel.hubResult.value as Resource<*>?
                val searchResource = viewModel.searchResult.value as Resource<*>?
                val emptyState = viewModel.emptyStateMediator
                // A resource counts as usable when it is non-null, not Idle, and either not
                // Loading or Loading with cached data. For example, a Loading hub with null data
                // and an Idle search go to the Loading state below. A Loading search with data
                // passes.
                if (hubResource != null && hubResource !is Resource.Idle<*> &&
                    (hubResource !is Resource.Loading<*> || hubResource.data != null) ||
                    searchResource != null && searchResource !is Resource.Idle<*> &&
                    (searchResource !is Resource.Loading<*> || searchResource.data != null)
                ) {
                    val resourcesManager = viewModel.resourcesManager
                    // An Error in search wins over hub data. A blank message such as "  " is
                    // replaced by the generic server-error string.
                    if (searchResource != null && searchResource is Resource.Error<*>) {
                        val message = searchResource.message
                        val text = if (message.trim().length == 0)
                            resourcesManager.getString(R.string.error_contacting_server) else message
                        emptyState.value = Resource.Error(text, false)
                    } else {
                        if (searchResource != null && searchResource is Resource.Success<*>) {
                            val result = searchResource.data as PublicationsSearchResult?
                            val list = result?.newspapers?.data
                            // A null result, null newspapers or an empty list all count as no
                            // matches. The query is formatted into the error_searching text.
                            if (list == null || list.isEmpty()) {
                                val text = String.format(
                                    resourcesManager.getString(R.string.error_searching),
                                    viewModel.searchRepository.query
                                )
                                emptyState.value = Resource.Error(text, false)
                                // Returning here keeps the Success assignment below from
                                // overwriting this error.
                                return Unit
                            }
                        }
                        // Reached when search succeeded with results, or when only hub data is
                        // usable and search is not an Error.
                        emptyState.value = Resource.Success(true, false)
                    }
                } else {
                    // Neither resource has usable data yet.
                    emptyState.value = Resource.Loading()
                }
                Unit
            }
        }
    }
}
