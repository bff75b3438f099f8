package app.callbacks3

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.repository.ClientConfigRepository
import app.events.ServicePair
import app.search3.SearchState
import app.search3.SearchViewModel
import publications.hub.FilterDataSource
import publications.hub.SearchResult
import publications.ui.PublicationsListFragment

// Branches of CallbackDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 5 (client config service filter), 8 (a compose size state), 9 (publications list filter), 11 (search results) and the else (search view model error state); built: 0 (BookReaderFragment), 2 (ArticleListViewModel), 7 (OnboardingViewModel), 12 (ThumbnailRowContent)
            5 -> {
                target as ClientConfigRepository
                val pair = p1 as ServicePair

                // This is true only while the paired service is enabled and the repository has not
                // loaded yet.
                pair.first.isEnabled && !(target as ClientConfigRepository).isLoaded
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
