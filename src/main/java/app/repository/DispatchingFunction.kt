/*
 * Runs one of several unrelated handlers through a single callable object that works both as a
 * Kotlin function and as an RxJava Function. The handler is picked by the integer kind fixed at
 * construction, and target holds the object that handler acts on. apply forwards to invoke, so
 * RxJava operators and Kotlin callers reach the same when branch. Each branch casts p1 and target
 * to the types it expects, so kind, input and target must match or a ClassCastException is thrown.
 * Branches return Unit for side effects, a Boolean for the bookmark check, a list for search
 * parsing or a parsed DQ result, and any unlisted kind falls into the SearchViewModel branch.
 */
package app.repository

import androidx.fragment.app.FragmentTransaction
import app.analytics.OnboardingConfig
import app.account2.RegistrationPresenter
import app.account2.RegistrationState
import app.ui.callbacks.LandingTabCallback
import app.di5.AppContainer
import app.landalix.IssuesFetcher
import app.quasalio.DqResponse
import app.feed4.CachedFeed
import app.catalog.cache.ArticlesSearchViewModel
import app.feed.item.DisplayItem
import app.navigation2.Navigator2
import app.util.AppUtils
import com.evsanor.pressreader.android.R
import bookdata.BookBookmarks
import io.jalbetix.androidsdk.publication.Locator
import logging.Logger
import publications.hub.SearchViewModel

/**
 * A single function object shared by several callbacks; [kind] selects which one runs against [target].
 */
class DispatchingFunction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Function1<Any?, Any?>, io.reactivex.functions.Function<Any, Any?> {

    /**
     * When used as an RxJava mapper, the call runs the same dispatch as the Kotlin invoke path.
     */
    override fun apply(t: Any): Any? = invoke(t)

    /**
     * Always builds kind 1 with the callback as target; only the callback is kept.
     */
    constructor(callback: LandingTabCallback, onboardingConfig: OnboardingConfig) : this(1, callback)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {

            // Remote config fast load timed out: report the failure to the callback
            1 -> {
                // Kind 1 passes -1 as the result code to the callback, along with the current
                // onboarding flag read at call time and the timeout throwable.
                val t = p1 as Throwable
                val logger = Logger.Forest
                logger.tag("FirebaseRemoteConfiguration")
                logger.log("fastLoad timeout: $t")
                val delegate = target as LandingTabCallback
                delegate.onLoadResult(-1, OnboardingConfig.isOnboardingEnabled(), t)
                Unit
            }

            // Checks whether the selection touches an existing bookmark
            0 -> {
                // An empty bookmark list returns false before target is cast or read.
                val bookmarks = p1 as BookBookmarks
                if (!bookmarks.bookmarks.isEmpty()) {
                    val selectionLocators = target as List<Locator>
                    // The selection must be exactly two locators, start then end; any other count
                    // is logged and yields false.
                    if (selectionLocators.size == 2) {
                        val from = selectionLocators[0].locations?.position
                        val to = selectionLocators[1].locations?.position
                        if (from != null && to != null) {
                            var found = false
                            for (bookmark in bookmarks.bookmarks) {
                                // IntRange includes both ends, so a bookmark at 10..20 and a
                                // selection from 20 to 25 match because 20 is contained.
                                val range = IntRange(
                                    bookmark.startLocation.position,
                                    bookmark.endLocation.position
                                )
                                if (range.contains(from) || range.contains(to)) {
                                    found = true
                                    // The scan stops at the first bookmark that contains either
                                    // endpoint.
                                    break
                                }
                            }
                            found
                        } else {
                            val logger = Logger.Forest
                            logger.tag("TAG")
                            logger.log("Null position in location, nothing to check")
                            false
                        }
                    } else {
                        val logger = Logger.Forest
                        logger.tag("TAG")
                        logger.log("We should have two locations - from and to")
                        false
                    }
                } else false
            }

            // Parses an article search response
            9 -> {
                // The root must be a JSON object; getAsJsonObject throws IllegalStateException
                // otherwise.
                val root = p1 as com.google.gson.JsonElement
                val json = root.getAsJsonObject()
                val model = target as ArticlesSearchViewModel

                val searchResultsNativeAdapterItems = arrayListOf<DisplayItem>()

                // The continuation token is read as an int and becomes the model's page; if it is
                // absent, the page keeps its old value.
                if (json.has("continuationToken")) {
                    model.page = (json.get("continuationToken").getAsInt())
                }

                // The query text comes first, followed by each query token in order with
                // duplicates kept; query "tax" with tokens ["tax","taxes"] gives
                // ["tax","tax","taxes"].
                val newPendingArticles = arrayListOf(model.searchArticleParams.query.text())
                if (json.has("queryTokens")) {
                    val tokensElement = json.get("queryTokens")
                    // A queryTokens value that is not an array is ignored, leaving only the query
                    // text.
                    if (tokensElement != null && tokensElement.isJsonArray) {
                        val tokens = tokensElement.getAsJsonArray()
                        val tokensList = tokens.map { it.getAsString() }
                        newPendingArticles.addAll(tokensList)
                    }
                }
                model.pendingArticles = newPendingArticles

                if (json.has("items")) {
                    val itemsArray = json.get("items")
                    // A missing, empty or non-array items value yields an empty result list.
                    if (itemsArray.isJsonArray && itemsArray.getAsJsonArray().size() > 0) {
                        val itemsJson = itemsArray.getAsJsonArray()
                        itemsJson.iterator().forEach { item ->
                            try {
                                val baseItem =
                                    AppUtils.parseBlock(item.getAsJsonObject(), true)
                                if (baseItem != null) {
                                    searchResultsNativeAdapterItems.add(baseItem!!)
                                }
                            } catch (e: Throwable) {
                                val logger = Logger.Forest
                                logger.tag("SearchRepository")
                                logger.logError(e)
                            }
                        }
                    }
                }
                // The result follows the order of the items array and may be empty.
                searchResultsNativeAdapterItems
            }

            // Reports a failure to the registration presenter
            11 -> {
                val t = p1 as Throwable
                val registrationPresenter = target as RegistrationPresenter
                // The throwable is wrapped as a Failure state so the presenter shows the error
                // through its normal state path.
                val failure = RegistrationState.Failure(t)
                registrationPresenter.setState(failure)
                Unit
            }

            // Applies the custom animations, if any, to the transaction
            12 -> {
                val transaction = p1 as FragmentTransaction
                // A null animation leaves the transaction's default animations unchanged.
                val animation = target as Navigator2.FragmentAnimation?
                if (animation != null) {
                    transaction.setCustomAnimations(
                        animation.enter,
                        animation.exit,
                        animation.popEnter,
                        animation.popExit
                    )
                }
                Unit
            }

            // CachedFeed: ignore fetched items and mark fetched true
            13 -> {
                val fetched = p1 as List<*>
                val feed = target as CachedFeed
                // The feed is marked fetched whatever the list holds, including an empty list.
                feed.fetched = true
                Unit
            }

            // Parses a successful DQ response or rethrows its error
            15 -> {
                val response = p1 as DqResponse
                val result = response.response
                // A success result is parsed from its xml and command, and that value becomes the
                // mapped output. Any other result is cast to DqErrorResult and its exception is
                // thrown, which turns the Rx stream into an error.
                when (result) {
                    is app.quasalio.DqSuccessResult -> {
                        val issuesFetcher = target as IssuesFetcher
                        app.compose.AppUtils.parseIapState(
                            result.xml,
                            result.dqCommand
                        )
                    }

                    else -> throw (result as app.quasalio.DqErrorResult).exception
                }
            }

            // SearchViewModel: load on success, show the network error otherwise
            else -> {
                // True starts loading publications; false posts the localized network error text,
                // and postValue lets this run off the main thread.
                val state = p1 as Boolean
                val viewModel = target as SearchViewModel
                if (state) {
                    viewModel.loadPublications()
                } else {
                    viewModel.queryLiveData.postValue(
                        AppContainer.instance.appContext
                            .getString(com.evsanor.pressreader.android.R.string.error_network_error)
                    )
                }
                Unit
            }
        }
    }


}
