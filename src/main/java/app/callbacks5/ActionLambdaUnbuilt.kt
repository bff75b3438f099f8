package app.callbacks5

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.catalog.CatalogIndex
import app.catalog.model.Publication
import app.database.DatabaseSource
import app.localstore.ServiceSpinnerListener
import app.navigation.OnboardingViewModel
import app.onboarding2.PublicationFeed
import app.ui2.OrderHelper
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.ServiceSelectionFrameLayout
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import publications.hub.HubViewModel2
import publications.hub.PublicationsListViewModel
import publications.hub.SearchResult
import publications.hub.SearchViewModel
import android.content.Intent
import app.auth2.CaseDispatchFunction
import app.auth2.GuardianAuthProvider
import app.callbacks4.ConsumerDispatcher
import app.callbacks4.SwitchCallback
import logging.Logger
import app.reader2.BookLicenseController
import app.reader2.OrderBookFunction
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import app.trial.TrialPresenter
import library.LibraryBookItem
import publications.ui.PublicationsFragment

// Branches of ActionLambda's kind switch that no code in this part of the program constructs, kept verbatim.

        0 -> {
            (target as RoundedDrawer).setCallback(null)
            // p1 is ignored; the callback is detached.
            Unit
        }
        1 -> {
            val viewModel = target as NewspaperViewModel
            // Clears the masthead URL and takes the title from extra, keeping every other state
            // field.
            viewModel.setState(viewModel.stateStore.state.value.copy(mastheadUrl = "", screenTitle = extra as String))
            Unit
        }
        3 -> {
            val publications = p1 as List<*>
            val feed = extra as PublicationFeed
            val alreadyLoaded = feed.items
            // A full page means more may follow: with pageSize 20, 20 results gives true and 19
            // gives false.
            val hasMore = publications.size == feed.pageSize
            val publicationSearchResult = (target as OnboardingViewModel).publicationSearchResult
            publicationSearchResult.setValue(
                if (publicationSearchResult.value != null) Resource.Success(alreadyLoaded, hasMore) else null
            )
            Unit
        }
        5 -> {
            val source = p1 as DatabaseSource
            (target as CatalogIndex).loader.load(source, extra as Array<Publication>)
            Unit
        }
        9 -> {
            @Suppress("UNCHECKED_CAST")
            val resource = p1 as Resource<List<Publication2>>
            val source = if (resource is Resource.Error) {
                // Errors keep their recoverable flag but carry the connection error message.
                Resource.errorFrom(resource, (target as PublicationsListViewModel).resourcesManager.getString(R.string.error_connection), resource.recoverable)
            } else {
                resource
            }

            (extra as MutableLiveData<Any?>).setValue(source.withData(
                source.data?.let {
                    // A stale resource appends a Loader after the hub items; without a filter the
                    // posted data is null.
                    val items = (target as PublicationsListViewModel).toHubItems(source) +
                        (if (source.stale) listOf(HubItemView.Loader()) else emptyList())
                    (target as PublicationsListViewModel).filter?.let { filter ->
                        SearchResult(filter, items, emptyList(), emptyList(), emptyList())
                    }
                }
            ))
            Unit
        }
        else -> {
            // Every caseId other than 0 to 9 lands here.
            val merged = (extra as SearchViewModel).mergeSearchResults()
            (target as MediatorLiveData<Any?>).value = merged
            Unit
        }

        2 -> {
            val token = p1 as String?
            if (token != null) {
                val data = (target as Intent?)?.data
                // An error_code query parameter on the intent data reports failure even though a
                // token arrived.
                if (data != null && data.queryParameterNames?.contains("error_code") == true) {
                    (extra as GuardianAuthProvider).callback?.onError("An unexpected error occurred")
                } else {
                    (extra as GuardianAuthProvider).callback?.onSuccess(token, false)
                }
            }

            // Only whether a token was present is logged, never its value.
            Logger.d("accessToken ${if (token != null) "<redacted>" else null}")
            Unit
        }
        4 -> {
            val action = target as String?
            when {
                // Matched case-insensitively; a null action matches neither branch and does
                // nothing.
                action.equals("premiumtrial-details", ignoreCase = true) -> {
                }
                action.equals("premiumtrial-try", ignoreCase = true) -> {
                    (extra as PublicationsFragment).run {
                        // The earlier disposable is released first so at most one is held.
                        disposable?.let {
                            it.dispose()
                            disposable = null
                        }
                        val trialPresenter = TrialPresenter(activity)
                        // Reading the lateinit property fails if it is not initialized yet.
                        viewModel
                        trialPresenter.navigateToTrial()
                        disposable = trialPresenter
                    }
                }
            }
            Unit
        }
        6 -> {
            val libraryBook = (extra as LibraryBookItem).libraryBook
            val controller = target as BookLicenseController
            val offlineSingle = controller.getOfflineBook(libraryBook)
            val orderFunction = OrderBookFunction(controller, libraryBook, false)
            val orderMapper = SwitchCallback(18, orderFunction)
            val orderSingle = SingleFlatMap<Any?, Any?>(offlineSingle, orderMapper)
            val resultFunction = CaseDispatchFunction(3)
            val resultMapper = ConsumerDispatcher(17, resultFunction)
            // Returns the composed single instead of Unit: offline lookup, then the order step,
            // then result mapping.
            SingleMap(orderSingle, resultMapper)
        }
