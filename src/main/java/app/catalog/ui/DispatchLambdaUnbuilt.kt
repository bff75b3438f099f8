package app.catalog.ui

import app.analytics.BrazeProfileUpdater
import catalog3.CatalogLoader
import app.events.CatalogItemsEvent
import app.feed4.CallbackAdapter
import app.observers.PlayerListener
import publications.hub.ErrorState
import publications.hub.SubscriptionViewModel
import app.schedulers.MainThreadScheduler
import app.streams.StartWithStream
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.account3.AccountEffect
import app.account3.AccountViewModel
import app.books2.BooksId
import app.books.library.BooksRepositoryProvider
import app.config.ConfigHandler
import app.config.Configuration
import app.details.PublicationDetailsFragment
import app.library4.IssueDownloadState
import app.library4.LibraryItemViewModel
import app.events.BookItemStatusEvent
import app.events.ItemList
import app.hub.HubContainerViewModel
import app.articles4.GsonProvider
import library.LibraryBookItem
import app.listeners.ClickDispatcher
import app.callbacks6.applyState
import app.localstore.PublicationDetailsPagerAdapter
import logging.Logger
import app.navigation.NavigationActivity
import publications.hub.HubViewModel
import app.reactive.SingleZip
import app.books.BooksRepository
import app.callbacks4.ConsumerDispatcher
import app.callbacks4.ResultMapper
import app.subscription.dialogs.AutoDeliveryFragment
import app.ui2.ErrorEvent
import app.ui2.showErrorDialog
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.publications.model.HubItem
import kotlinx.coroutines.launch
import publications.ui.LocalStoreFragment
import publications.ui.PagerPageListener
import publications.ui.PublicationsListFragment

// Branches of DispatchLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 3, 4, 6, 7, 8, 9, 12, 14, 16, 17, 18, 11

            0 -> {
                val action = p1 as CatalogAction
                val viewModel = (target as BooksFragment).viewModel
                val coroutineScope = viewModel.viewModelScope
                // The action runs on the view model's scope, so it is cancelled when the view
                // model is cleared, not when the fragment's view goes away.
                coroutineScope.launch(block = HandleActionContinuation(action, viewModel, null))
                return Unit
            }
            
            1 -> {
                // The intent is only type-checked and never read; the screen always closes with
                // RESULT_OK and no result data.
                p1 as Intent
                val fragment = target as PublicationDetailsFragment
                fragment.handleResult(Activity.RESULT_OK, null)
                return Unit
            }
            
            3 -> {
                val errorEvent = p1 as ErrorEvent
                // The event is shown only once; later observers see it as handled.
                var errorEvent2: ErrorEvent? = null
                if (!errorEvent.handled) {
                    errorEvent.handled = true
                    errorEvent2 = errorEvent
                }
                val errorArgument = errorEvent2
                if (errorArgument != null) {
                    val fragment = target as AutoDeliveryFragment
                    errorArgument.showErrorDialog(fragment.activity)
                }
                return Unit
            }
            
            4 -> {
                val config = p1 as Configuration
                val handler = target as ConfigHandler
                // Unlike most branches, this one passes the handler's result through as the
                // callback's return value.
                return handler.handle(config)
            }
            6 -> {
                val resource = p1 as Resource<*>?
                val fragment = target as LocalStoreFragment
                val view = fragment.view
                // The callback can arrive after the fragment's view is destroyed; returning here
                // avoids touching views that no longer exist.
                if (view == null) {
                    return Unit
                }
                val newspaperList = fragment.viewModel.newspapers.value
                // The resource argument is not read; the current newspapers value is read again
                // from the view model. An Idle value leaves the screen as it is.
                if (newspaperList !is Resource.Idle<*>) {
                    val list = fragment.viewModel.newspapers.value?.data
                    val newspapers = list?.map { HubItem.Newspaper(it, false) } ?: emptyList()
                    // The pager, tabs and page listener are set up only when there is at least one
                    // newspaper.
                    if (list != null && list.isNotEmpty()) {
                        val navigation = fragment.activity as NavigationActivity
                        val lifecycleOwner = fragment.viewLifecycleOwner
                        val hubItemList = fragment.viewModel.hubItems.value
                        val visible = !hubItemList.isNullOrEmpty()
                        val notEmpty = !fragment.viewModel.hubNewspapers.value.isNullOrEmpty()
                        val pagerAdapter = PublicationDetailsPagerAdapter(navigation, lifecycleOwner, fragment.viewModel, visible, notEmpty)
                        fragment.viewPager?.setAdapter(pagerAdapter)
                        fragment.tabLayout?.apply {
                            // Tabs are shown only for two or more pages; a single page hides them.
                            val showTabs = pagerAdapter.pages.size > 1
                            // Fade the tabs in when they appear; otherwise just toggle them.
                            if (visibility == View.GONE && showTabs) {
                                // Alpha is set to 0 before the view becomes visible, so the fade
                                // starts from transparent and not from full opacity.
                                alpha = 0.0f
                                // Passing a null listener clears any listener left on this view by
                                // an earlier animation.
                                animate().alpha(1.0f).setDuration(300L).setListener(null)
                                visibility = View.VISIBLE
                            } else {
                                visibility = if (showTabs) View.VISIBLE else View.GONE
                            }
                            setupWithViewPager(fragment.viewPager)
                        }
                        pagerAdapter.newspapers = newspapers
                        val detailsView = pagerAdapter.newspapersView
                        detailsView?.setNewspapers(newspapers, pagerAdapter.lifecycleOwner, pagerAdapter.viewModel, true)
                        var date = fragment.viewModel.lastUpdateDate
                        val publication2 = fragment.viewModel.selectedNewspaper.value
                        val deliveryDate = publication2?.issueDate
                        // The saved last-update date is re-applied only when it is strictly
                        // earlier than the selected newspaper's issue date. An equal or later
                        // date, or any missing value, leaves the selection unchanged.
                        if (date == null || publication2 == null || deliveryDate == null || !date.before(deliveryDate)) {
                            date = null
                        }
                        if (date != null) {
                            fragment.onDateSelected(date)
                        }
                        val viewPager = fragment.viewPager
                        viewPager?.addOnPageChangeListener(PagerPageListener(fragment))
                    }
                    val resource2 = fragment.viewModel.newspapers.value
                    // A successful but empty result shows the "nothing found" message instead of
                    // the usual state view. The cast assumes Success data is a list.
                    if (resource2 is Resource.Success<*> && (resource2.data as List<*>).isEmpty()) {
                        val string = fragment.getString(R.string.local_store_nothing_found)
                        fragment.loadingStatusView?.showMessage(string, false)
                    } else {
                        val _resource2 = fragment.viewModel.newspapers.value
                        if (_resource2 != null) {
                            _resource2.applyState(fragment.loadingStatusView, null)
                        }
                        // When back navigation is allowed the more button is shown; otherwise the
                        // calendar button is shown.
                        if (fragment.allowBack) {
                            fragment.moreButton?.apply { setOnClickListener(com.braze.ui.widget.ArticleOpenClickListener(3, fragment, this))
                                setVisibility(0)
                            }
                        } else {
                            fragment.calendarButton?.apply { setOnClickListener(ClickDispatcher(3, fragment))
                                setVisibility(0)
                            }
                        }
                    }
                }
                return Unit
            }
            
            7 -> {
                val view = p1 as View
                // The offset is read from resources on each call, so it follows the dimension for
                // the current configuration.
                val dimensionPixelOffset = view.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
                val fragment = target as PublicationsListFragment
                val listView = fragment.listView
                listView?.setTopOffset(dimensionPixelOffset)
                return Unit
            }
            
            8 -> {
                val jsonElement = p1 as JsonElement
                target as BooksRepository
                // JSON arrays, primitives and JsonNull map to null and are not passed to Gson. The
                // repository target is only cast, never used.
                return if (jsonElement.isJsonObject) GsonProvider.defaultGson.fromJson(jsonElement, BookItem::class.java) else null
            }
            
            9 -> {
                val state = p1 as IssueDownloadState.State?
                val viewModel = target as BookDetailsViewModel
                // A null state is passed on as is, not filtered out.
                viewModel.downloadState.k(state)
                return Unit
            }
            12 -> {
                val list = p1 as List<*>
                // Entries that are not LibraryBookItem are dropped. The remaining ids keep their
                // order and are not de-duplicated, and an empty list still yields a request with
                // no ids.
                val list2 = list.filterIsInstance<LibraryBookItem>()
                val list3 = ArrayList<String>(list2.size)
                for (item in list2) {
                    list3.add(item.getCid())
                }
                val booksId = BooksId(list3)
                val singleZIPArgument = (target as BooksRepositoryProvider).api
                val single = singleZIPArgument.getBooks(booksId)
                val singleMapArgument = ResultMapper(5)
                val singleZIPArgument2 = ConsumerDispatcher(20, singleMapArgument)
                return SingleZip(single, singleZIPArgument2)
            }
            14 -> {
                p1 as Unit?
                (target as HubContainerViewModel).emptyStateSubject.onNext(Unit)
                return Unit
            }
            
            16 -> {
                val event = p1 as BookItemStatusEvent
                val book = event.book
                val itemViewModel = target as LibraryItemViewModel
                // The book is set before the status is emitted, so subscribers reacting to the
                // status see the matching book.
                itemViewModel.book = book
                itemViewModel.statusUpdates.onNext(event.status)
                return Unit
            }
            
            17 -> {
                val throwable = p1 as Throwable
                // The error is logged before the effect is sent. A null message is passed to
                // AccountEffect.Error as is.
                Logger.DEFAULT.error(throwable)
                val message = throwable.message
                val errorEffect = AccountEffect.ErrorEffect(message)
                val accountViewModel = target as AccountViewModel
                accountViewModel.sendEffect(errorEffect)
                return Unit
            }
            
            18 -> {
                val itemList = p1 as ItemList?
                val repository = (target as HubViewModel).filterRepository
                repository.selected.clear()
                return Unit
            }
            

// The code after the kind switch, reached only by kinds outside 0..18, which nothing constructs:
        // The fallthrough expects a (loader, flag) pair. A null loader does nothing.
        val pair = p1 as Pair<*, *>
        val catalogLoader = pair.first as CatalogLoader?
        val boolean = pair.second as Boolean?
        if (catalogLoader != null) {
            if (boolean == true) {
                val viewModel = target as SubscriptionViewModel
                val disposables = viewModel.disposables
                val eventFlowable = EventBus.instance.listen(CatalogItemsEvent::class.java)
                // The stream starts with an empty item list for this loader, so the subscriber
                // gets a first value before any bus event arrives.
                val flowableTransform = StartWithStream(eventFlowable, CatalogItemsEvent(catalogLoader, emptyList()))
                val flowable = flowableTransform.observeOn(MainThreadScheduler.get())
                val brazeProfileUpdaterArgument = BrazeProfileUpdater(1, catalogLoader, viewModel)
                val flowableMapArgument = CallbackAdapter(5, brazeProfileUpdaterArgument)
                val flowableSubscribeMonitorArgument = PlayerListener(flowableMapArgument)
                val it = flowableSubscribeMonitorArgument
                flowable.subscribe(it)
                // The subscriber is added to the view model's disposables, which tie its lifetime
                // to theirs.
                disposables.add(it)
                return Unit
            }
            // If the loader is present but the flag is false or null, the fallback banner is shown
            // instead of subscribing.
            val bannerState = ErrorState.Fallback()
            (target as SubscriptionViewModel).bannerLiveData.postValue(bannerState)
        }

            11 -> {
                val pair = p1 as Pair<*, *>
                val bookItem = pair.first as BookItem
                val licenseState = pair.second as BookLicenseController.LicenseWithMessage
                val controller = target as BookLicenseController
                val boolean = false
                // The check is always made with the flag set to false.
                val single = controller.checkLicense(bookItem, licenseState.license, boolean)
                val singleDoFinally = SwitchFunction(15, licenseState)
                val singleDoOnError = ErrorHandler(21, singleDoFinally)
                return SingleMap<Any?, Any?>(single, singleDoOnError)
            }
