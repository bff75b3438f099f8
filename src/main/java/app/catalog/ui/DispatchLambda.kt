package app.catalog.ui

import android.app.Activity
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.viewModelScope
import app.account3.AccountEffect
import app.account3.AccountViewModel
import app.analytics.BrazeProfileUpdater
import app.article.Article
import app.localstore.BookItem
import app.books2.BooksId
import app.books.library.BooksRepositoryProvider
import app.catalog.cache.NewspaperCache
import catalog3.CatalogLoader
import app.config.ConfigHandler
import app.config.Configuration
import app.details.PublicationDetailsFragment
import app.library4.IssueDownloadState
import app.library4.LibraryItemViewModel
import app.bus.EventBus
import app.events.BookItemStatusEvent
import app.events.CatalogItemsEvent
import app.events.FavoritesChangedEvent
import app.events.ItemList
import app.events.PublicationFavoriteChangedEvent
import app.arguments.hide
import app.arguments.show
import app.feed4.CallbackAdapter
import app.callbacks.ErrorHandler
import app.callbacks.SwitchFunction
import app.hub.HubContainerViewModel
import app.articles4.GsonProvider
import library.LibraryBookItem
import app.reader2.BookLicenseController
import app.listeners.ClickDispatcher
import app.callbacks6.applyState
import app.localstore.PublicationDetailsPagerAdapter
import logging.Logger
import app.media.session.MediaCatalog
import app.navigation.NavigationActivity
import app.navigation2.Navigator2
import app.observers.PlayerListener
import publications.hub.ErrorState
import publications.hub.HubViewModel
import publications.hub.SubscriptionViewModel
import io.reactivex.internal.operators.single.SingleMap
import app.reactive.SingleZip
import app.reader.ReaderSelector
import app.books.BooksRepository
import app.callbacks4.ConsumerDispatcher
import app.callbacks4.ResultMapper
import app.schedulers.MainThreadScheduler
import app.factory3.StartupViewModel
import app.streams.StartWithStream
import app.subscription.dialogs.AutoDeliveryFragment
import app.ui2.ErrorEvent
import app.ui2.Resource
import app.ui2.showErrorDialog
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import com.evsanor.pressreader.android.publications.model.HubItem
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import publications.ui.LocalStoreFragment
import publications.ui.PagerPageListener
import publications.ui.PublicationsListFragment

/** Single-argument callback whose behaviour is selected by [kind]. */
class DispatchLambda(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {
    /**
     * The casts of p1 and target are not checked against kind, so a mismatched pairing throws
     * ClassCastException when the callback is called. Every numbered branch returns, so only kinds
     * outside 0..18 reach the code after the when.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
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
            
            2 -> {
                val bool = p1 as Boolean?
                if (bool != null) {
                    val viewModel = target as StartupViewModel
                    viewModel.ready.setValue(StartupViewModel.canStart())
                }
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
            5 -> {
                val list = p1 as List<Article>
                val locale = Locale.US
                // Dates are rendered in a fixed US-locale short form, e.g. an issue on 5 March
                // shows as "Mar 5" whatever the device language.
                val simpleDateFormat = SimpleDateFormat("MMM d", locale)
                val receiver = target as MediaCatalog
                val issueToMetadata = receiver.mediaItems
                // Presized to the input: there is one metadata entry per article, in input order.
                val list2 = ArrayList<MediaMetadataCompat>(list.size)
                for (item in list) {
                    val date = receiver.dateFormat.parse(item.getIssueDate())
                    // If parsing yields null, the raw issue date string is shown instead.
                    val format = if (date != null) {
                        simpleDateFormat.format(date)
                    } else {
                        item.getIssueDate()
                    }
                    val titleCat = item.issue
                    // With no issue the title is empty, so the subtitle starts with the separator,
                    // e.g. " · Mar 5".
                    val issueTitle = titleCat?.title ?: ""
                    val metadataBuilder = MediaMetadataCompat.Builder().apply {
                        putString("android.media.metadata.MEDIA_ID", item.id)
                        putString("android.media.metadata.TITLE", item.getHeadline(true).text)
                        // Subtitle reads "<issue title> · <date>", e.g. "Daily News · Mar 5".
                        putString("android.media.metadata.DISPLAY_SUBTITLE", "$issueTitle \u00b7 $format")
                        putString("android.media.metadata.DISPLAY_TITLE", item.getHeadline(true).text)
                        putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2L)
                    }
                    val mediaMetadataCompat = metadataBuilder.build()
                    list2.add(mediaMetadataCompat)
                }
                // The whole top-stories list is replaced under this key before listeners are told
                // about that same key.
                issueToMetadata.put("id_top_stories", list2)
                receiver.onMediaItemsLoaded(2, "id_top_stories")
                return Unit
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
                            fragment.moreButton?.apply { setOnClickListener(com.braze.ui.widget.a_2(3, fragment, this))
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
            10 -> {
                val resource = p1 as Resource<*>?
                val view = target as DownloadedView
                // Only Success and Loading change the view; any other state, or null, leaves it
                // untouched.
                if (resource is Resource.Success<*>) {
                    // Null data counts as an empty list and shows the placeholder.
                    val list = resource.data as List<Any>? ?: emptyList()
                    if (list.isEmpty()) {
                        val placeholderView = view.placeholderView
                        placeholderView?.visibility = View.VISIBLE
                        val recyclerView = view.recyclerView
                        recyclerView?.visibility = View.GONE
                    } else {
                        val adapter = view.recyclerView?.adapter
                        // If the adapter is not a ThumbnailAdapter, the items are not updated, but
                        // the list is still made visible.
                        val downloadedAdapter = adapter as? DownloadedView.ThumbnailAdapter
                        if (downloadedAdapter != null) {
                            downloadedAdapter.items = list as List<app.ui2.ServiceInfo>
                            downloadedAdapter.notifyDataSetChanged()
                        }
                        val views = view.placeholderView
                        views?.visibility = View.GONE
                        val adapter2 = view.recyclerView
                        adapter2?.visibility = View.VISIBLE
                    }
                    val progress = view.progressBar
                    if (progress != null) {
                        progress.hide()
                    }
                } else {
                    if (resource is Resource.Loading<*>) {
                        val progress2 = view.progressBar
                        if (progress2 != null) {
                            progress2.show()
                        }
                        val views = view.placeholderView
                        if (views != null) {
                            views.hide()
                        }
                        val adapter3 = view.recyclerView
                        adapter3?.hide()
                    }
                }
                return Unit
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
            13 -> {
                // The event is not read: any change, even a null one, updates the cache and then
                // broadcasts FavoritesChangedEvent.
                val favoriteChangedEvent = p1 as PublicationFavoriteChangedEvent?
                val action = ReaderSelector(7)
                (target as NewspaperCache).removeFilters { action(it) == true }
                EventBus.instance.post(FavoritesChangedEvent())
                return Unit
            }
            
            14 -> {
                p1 as Unit?
                (target as HubContainerViewModel).emptyStateSubject.onNext(Unit)
                return Unit
            }
            
            15 -> {
                val transaction = p1 as FragmentTransaction
                // A null animation leaves the transaction's default animations as they are.
                val fragmentAnimation = target as Navigator2.FragmentAnimation?
                if (fragmentAnimation != null) {
                    val popEnter = fragmentAnimation.popEnter
                    val popExit = fragmentAnimation.popExit
                    // The argument order is enter, exit, popEnter, popExit, as setCustomAnimations
                    // expects.
                    transaction.setCustomAnimations(fragmentAnimation.enter, fragmentAnimation.exit, popEnter, popExit)
                    return Unit
                }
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
            
        }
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
        return Unit
    }
}
