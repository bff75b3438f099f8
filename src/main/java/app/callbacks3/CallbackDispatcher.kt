package app.callbacks3

import androidx.glance.appwidget.protobuf.h1_2
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.callbacks4.TranslationPicker
import app.onlineview.TranslationLoader
import app.fragments.ArticleListViewModel
import app.fragments.OptionSet
import app.onboarding2.PublicationFeed
import app.repository.ClientConfigRepository
import app.events.ServicePair
import app.events.ServiceFlagPair
import app.events.HubEvent
import app.navigation.OnboardingViewModel
import app.search3.SearchState
import app.search3.SearchViewModel
import app.di5.AppContainer
import app.ui2.Resource
import app.account3.AccountEffect
import app.account3.AccountViewModel
import publications.hub.ErrorState
import publications.hub.FilterDataSource
import publications.hub.HubViewModel
import publications.hub.SearchResult
import publications.hub.SubscriptionViewModel
import publications.ui.PublicationsListFragment
import bookdata.BookBookmarks
import com.evsanor.pressreader.android.R

/**
 * Dispatches callback invocations to the appropriate handler based on [kind],
 * forwarding execution to the original lambda implementation.
 *
 * @param kind The type of callback forwarded to the corresponding handler.
 * @param target The object that owns the original lambda implementation.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any
) : Function1<Any?, Any?> {

    /**
     * Most kinds return Unit. Kind 3 returns target, kind 4 returns the incoming list, kind 5
     * returns a Boolean, and kind 6 returns the result of its call.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                h1_2.g()
                h1_2.b.post(
                    androidx.fragment.app.g_2(1, target as BookReaderFragment)
                )
                Unit
            }

            1 -> {
                target as TranslationPicker
                // This is assigned on the class rather than on target, so it replaces the
                // languages for every picker. It is set before the dialog is shown. p1 must be a
                // JSON object whose "translation" member is an object.
                TranslationPicker.cachedLanguages = TranslationLoader(
                    (p1 as JsonElement).asJsonObject.getAsJsonObject("translation")
                )
                target.showTranslationDialog()
                Unit
            }

            2 -> {
                target as ArticleListViewModel
                val list = p1 as List<*>?
                (target as ArticleListViewModel).handleEvent(OptionSet.ThirdOption)
                Unit
            }

            3 -> {
                // The target is returned unchanged and p1 is ignored.
                target
            }

            4 -> {
                target as PublicationFeed
                val list = p1 as List<app.issue2.Publication2>
                val feed = target as PublicationFeed
                // The page is read before the publications are added. If page is 3 and
                // addNewPublications returns 2, page becomes 5.
                val i = feed.page
                // The page counter grows by the number of publications that were actually added
                feed.page = PublicationFeed.addNewPublications(feed.publications, list) + i
                list
            }

            5 -> {
                target as ClientConfigRepository
                val pair = p1 as ServicePair

                // This is true only while the paired service is enabled and the repository has not
                // loaded yet.
                pair.first.isEnabled && !(target as ClientConfigRepository).isLoaded
            }

            6 -> {
                io.reactivex.Single.just(
                    target as BookBookmarks
                )
            }

            7 -> {
                // The throwable is logged before the recoverable error is posted to
                // interestsResult.
                val throwable = p1 as Throwable?
                logging.Logger.e(throwable)
                (target as OnboardingViewModel).interestsResult.setValue(
                    Resource.Error(
                        recoverable = true,
                        message = (target as OnboardingViewModel)
                            .resourceProvider
                            .getString(R.string.onboarding_error_text)
                    )
                )
                Unit
            }

            8 -> {
                val size = a0.p_2.A((p1 as k3.l_2).a)
                (target as androidx.compose.runtime.MutableState<Any?>).value = r1.f_2(size)
                Unit
            }

            9 -> {
                val filterData = p1 as FilterDataSource.FilterData

                (target as PublicationsListFragment).applyFilter(null)
                Unit
            }

            10 -> {
                val throwable = p1 as Throwable?
                (target as BookDetailsViewModel).moreBooks.setValue(
                    Resource.Error(
                        recoverable = true,
                        message = AppContainer.getInstance()
                            .appContext
                            .getString(R.string.books_details_get_more_error_message)
                    )
                )
                // The error is posted to moreBooks before anything is logged.
                val logger = logging.Logger.Forest
                logger.tag("BookDetailsViewModel")
                val message = throwable!!.message
                // A throwable without a message is logged as an empty string.
                logger.e(message ?: "")
                Unit
            }

            11 -> {
                var finalSearchResult: SearchResult?
                val res = p1 as Resource<*>
                val result = res.data as PublicationsSearchResult?
                val result2 = (target as SearchViewModel)
                // Null data gives a null SearchResult, so withData keeps the resource's state
                // without any data.
                if (result != null) {
                    val filter = result.filter

                    // Null newspaper data gives an empty list. Subscribed and ready are true
                    // unless flag is exactly true, so a null flag counts as not set.
                    val publications = result.newspapers.data?.map { pub ->
                        HubItemView.Publication(
                            HubItem.Newspaper(
                                pub,
                                isSubscribed = !(result2.flag == true),
                                isReady = !(result2.flag == true)
                            )
                        )
                    } ?: emptyList()

                    val countries = result.countries
                    val categories = result.categories
                    val languages = result.languages
                    val regions = result.regions
                    val customs = result.customCategories

                    finalSearchResult = SearchResult(
                        filter = filter,
                        items = publications,
                        countries = countries,
                        categories = categories,
                        languages = languages,
                        customCategories = customs,
                        regions = regions
                    )
                } else {
                    finalSearchResult = null
                }

                // Each Resource subtype maps to exactly one SearchState.
                when (val updated = res.withData(finalSearchResult)) {
                    is Resource.Error -> {
                        (target as SearchViewModel).updateState(
                            SearchState.SearchError(
                                updated.message,
                                updated.recoverable
                            )
                        )
                    }

                    is Resource.Success -> {
                        val data = updated.data as SearchResult
                        (target as SearchViewModel).updateState(
                            SearchState.SearchResultProvided(data)
                        )
                    }

                    is Resource.Loading -> {
                        (target as SearchViewModel).updateState(
                            SearchState.Loading
                        )
                    }

                    is Resource.Idle -> {
                        (target as SearchViewModel).updateState(
                            SearchState.Hidden
                        )
                    }

                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
                Unit
            }

            12 -> {
                // The error effect is posted before the throwable is logged, which is the reverse
                // of the onboarding branch.
                val throwable = p1 as Throwable?

                (target as AccountViewModel).postEffect(
                    AccountEffect.ErrorEffect(throwable!!.message)
                )

                logging.Logger.e(throwable)
                Unit
            }

            13 -> {
                val hubEvent = p1 as HubEvent

                (target as HubViewModel).buildHubItems()
                Unit
            }

            14 -> {
                val pair = p1 as ServiceFlagPair
                (target as SubscriptionViewModel).bannerLiveData.postValue(
                    ErrorState.Fallback()
                )
                Unit
            }

            else -> {
                val vm = target as publications.hub.SearchViewModel
                // Every kind outside 0 to 14 lands here, so target must be a
                // publications.hub.SearchViewModel for any such kind.
                val current = (vm).sourceLiveData.d() as Resource<*>?
                val isLegacy = current is Resource.Success<*>
                val repo = vm.searchRepository

                // Tracking only happens when the current source is a Success. The id is the view
                // model's hash code, so every search from one view model shares an id.
                if (isLegacy) {
                    val searchId = vm.hashCode().toString()
                    vm.analyticsTracker.trackSearch(searchId, repo.lastQuery)
                }
                val mergedResource = (vm).mergedSourceLiveData.d() as Resource<*>?
                val out = vm.errorStateMediator
                // Something is shown once either source is past the idle state and not an empty loading state
                if (current != null && current !is Resource.Idle &&
                    (current !is Resource.Loading || current.data != null) ||
                    mergedResource != null && mergedResource !is Resource.Idle &&
                    (mergedResource !is Resource.Loading || mergedResource.data != null)
                ) {
                    if (current is Resource.Error) {
                        out.k(Resource.Error(recoverable = false, message = current.message))
                    } else if (current is Resource.Success<*> &&
                        (current.data as ArticlesSearchResult?)?.items?.isEmpty() == true
                    ) {
                        // The last query is formatted into the message, so the string resource
                        // needs a placeholder for it.
                        out.k(
                            Resource.Error(
                                recoverable = false,
                                message = java.lang.String.format(
                                    vm.resourcesManager.getString(R.string.error_searching),
                                    repo.lastQuery
                                )
                            )
                        )
                    } else {
                        out.k(
                            Resource.Success<Boolean>(
                                data = true,
                                stale = false
                            )
                        )
                    }
                } else {
                    // Neither source has anything to show yet, so Loading carries no data.
                    out.k(Resource.Loading())
                }
                Unit
            }
        }
    }
}
