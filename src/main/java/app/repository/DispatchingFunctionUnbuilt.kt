package app.repository

import androidx.fragment.app.FragmentTransaction
import androidx.room.Database
import data.DatabaseHolder
import app.analytics.OnboardingConfig
import app.analytics3.AnalyticsListener
import app.articles4.GsonProvider
import app.books2.BookAccessInfo
import app.books2.BookPagedResult
import app.books2.BookSection
import app.account2.RegistrationPresenter
import app.account2.RegistrationState
import app.account3.AccountState
import app.catalog.cache.ArticlesSearchViewModel
import app.cache.file.IoUtils
import app.consumers.DispatchingConsumer
import app.core.BaseActivity
import app.ui.callbacks.LandingTabCallback
import app.di5.AppContainer
import app.landalix.IssuesFetcher
import app.quasalio.DqResponse
import app.events.AppEvent
import app.feed.item.DisplayItem
import app.feed4.CachedFeed
import app.functions.BoundDispatchingFunction
import app.library.LibraryItem
import app.navigation2.Navigator2
import app.publications.ui.MastheadTextUtils
import app.reader2.IssueLoader
import app.reader2.NewspaperOpener
import app.ui2.MutableRef
import app.ui2.Resource
import app.util.AppUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.ImageView
import android.widget.TextView
import bookdata.BookBookmarks
import compat.ColorCompat
import config.DalraVanConfiguration
import data.DatabaseHolder
import images.MastheadImageLoader
import io.jalbetix.androidsdk.publication.Locator
import logging.Logger
import publications.hub.HubViewModel
import publications.hub.SearchViewModel
import publications.ui.PublicationDetailsFragment
import publications.ui.PublicationsListFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.completable.CompletableToSingle
import androidx.room.Database

// Branches of DispatchingFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 2, 4, 5, 6, 7, 8, 10, 14 and 16; built: 0 (BookRepository), 1 (BookReaderFragment), 3 (StartupViewModel), 11 (RegistrationViewModel), 12 (NewspaperCache, MobileRouter, RegistrationFragment), 9 (ArticlesSearchViewModel), 13 (CachedFeed), 15 (IssuesFetcher), the else (SearchSuggestionsListener, kind 17)

            // BookAccessInfo parse: (JsonElement json) -> Gson.fromJson
            2 -> {
                val json = p1 as JsonElement
                GsonProvider.defaultGson.fromJson(json, BookAccessInfo::class.java)
            }

            // Stores the opened database in its holder
            3 -> {
                val db = p1 as Database
                (target as DatabaseHolder).database = db
                Unit
            }

            // Publication details: shows the title or masthead and opens the issue when requested
            4 -> {
                val newspaper = p1 as Newspaper
                val fragment = target as PublicationDetailsFragment
                val customTitle = fragment.viewModel.customTitle
                // A custom title wins over the masthead; the masthead image is loaded only when no
                // custom title is set.
                if (customTitle != null) {
                    val titleView = fragment.titleView
                    if (titleView != null) {
                        MastheadTextUtils.setTitle(titleView, "", customTitle)
                    }
                } else if (newspaper.masthead != null) {
                    val mastheadSingle = MastheadImageLoader.load(
                        fragment.resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height),
                        newspaper.masthead.whiteImageId
                    ).observeOn(AndroidSchedulers.mainThread())
                    val onMastheadLoaded = BoundDispatchingFunction(3, fragment, newspaper)
                    val consumer = DispatchingConsumer(19, onMastheadLoaded)
                    val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(consumer, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING)
                    mastheadSingle.subscribe(observer)
                    // Registered with the fragment's disposables so the load can be disposed along
                    // with its other subscriptions.
                    fragment.disposables.add(observer)
                } else {
                    val titleView = fragment.titleView
                    if (titleView != null) {
                        MastheadTextUtils.setTitle(titleView, "", newspaper.title)
                    }
                }
                val arguments = fragment.viewModel.arguments
                // Auto-open runs after whichever title branch was taken and does not wait for the
                // masthead load to finish.
                if (arguments?.autoOpen == true) {
                    val info = NewspaperInfo()
                    info.cid = newspaper.cid
                    val viewModel = fragment.viewModel
                    info.date = viewModel.issueDate
                    val service = viewModel.serviceLiveData.d()
                    // The service held by the view model takes precedence; the newspaper's own
                    // service name is the fallback.
                    info.serviceName = service?.getName() ?: newspaper.getServiceName()
                    info.typeName = Newspaper.typeName(newspaper.type)
                    // The activity may be null if the fragment is detached; it is passed to
                    // NewspaperOpener as it is.
                    val activity = fragment.activity as BaseActivity?
                    val request = IssueLoader.Request(info)
                    request.openDirectly = true
                    NewspaperOpener.open(activity, request, null, null)
                }
                Unit
            }

            // Places the co-branding item at the top of the publications list
            5 -> {
                val dalraVanConfiguration = p1 as DalraVanConfiguration
                val fragment = target as PublicationsListFragment
                val adapter = fragment.listView?.itemsRecycler?.adapter as? PublicationAdapter
                val newspaperList = adapter?.currentList
                    ?.filterTo(ArrayList<Any?>()) { (it as HubItemView).type != 16 }
                    ?: ArrayList<Any?>()
                val last = newspaperList.lastOrNull()
                if (last !is HubItemView.DalraVan) {
                    val listView = fragment.listView
                    if (listView != null) {
                        val viewModel = fragment.viewModel
                        // The co-branding item always goes first, ahead of the filtered entries;
                        // the current search texts are passed through unchanged.
                        listView.setNewspaperList(
                            listOf<Any?>(HubItemView.DalraVan(dalraVanConfiguration)) +
                                    newspaperList,
                            viewModel.searchText,
                            viewModel.searchRepository.lastSearch.text
                        )
                    }
                }
                Unit
            }

            // Wraps a page of books into a category section
            6 -> {
                val result = p1 as BookPagedResult
                // itemsOrEmpty yields a section with no books rather than failing on a missing
                // list; the continuation token is kept for the next page.
                val books = result.itemsOrEmpty
                val continuationToken = result.continuationToken
                val categoryFilter = target as NewspaperFilter
                Resource.Success(
                    BookSection.CategorySection(books, continuationToken, categoryFilter),
                    false
                )
            }

            // Updates the toolbar actions for the selected library items
            7 -> {
                val ids = p1 as Set<LibraryItem>
                val toolbar = target as ToolbarActionsView

                var selectedAllSize = 0L
                for (navIt in ids) {
                    // A null file list, as for a missing base directory, counts as zero bytes.
                    // Only direct entries are summed; subdirectories are not walked.
                    val files = navIt.getBaseDir(true)?.listFiles()
                    var navItSize: Long = 0
                    if (files != null && files.isNotEmpty()) {
                        for (file in files) {
                            navItSize += file.length()
                        }
                    }
                    selectedAllSize += navItSize
                }

                // Two items of 1,000 and 2,000 bytes show "2 / " followed by
                // IoUtils.formatSize(3000). An empty selection clears the label.
                val quantity = if (ids.isNotEmpty()) {
                    String.format("%d / %s", ids.size, IoUtils.formatSize(selectedAllSize))
                } else {
                    ""
                }
                toolbar.findViewById<TextView>(R.id.selection_size).text = quantity

                // On an empty set both all and none are true, so lock, delete and unlock are all
                // disabled and drawn in the default colour.
                val allLocked = ids.all { it.isLocked }
                val isLockActive = !allLocked

                val noneLocked = ids.none { it.isLocked }
                val isUnlockActive = !noneLocked

                val colorDefault = ColorCompat.Api23.getColor(toolbar.context, R.color.colorOverlays)
                val colorActive = ColorCompat.Api23.getColor(toolbar.context, R.color.colorOnSecondary)

                val lockColor = if (allLocked) colorDefault else colorActive
                val toolbarLock = toolbar.findViewById<ImageView>(R.id.lock)
                toolbarLock.colorFilter =
                    PorterDuffColorFilter(lockColor, PorterDuff.Mode.SRC_IN)
                toolbarLock.isEnabled = isLockActive

                // Delete shares the lock button's colour and enabled state: active only while at
                // least one selected item is unlocked.
                val toolbarDelete = toolbar.findViewById<ImageView>(R.id.delete)
                toolbarDelete.colorFilter =
                    PorterDuffColorFilter(lockColor, PorterDuff.Mode.SRC_IN)
                toolbarDelete.isEnabled = isLockActive

                // Unlock is active only while at least one selected item is locked.
                val unlockColor = if (noneLocked) colorDefault else colorActive
                val toolbarUnlock = toolbar.findViewById<ImageView>(R.id.unlock)
                toolbarUnlock.colorFilter =
                    PorterDuffColorFilter(unlockColor, PorterDuff.Mode.SRC_IN)
                toolbarUnlock.isEnabled = isUnlockActive

                Unit
            }

            // DeepLinkResolver hotspot delay
            8 -> {
                val itemRef = p1 as MutableRef<DeepLinkItem?>
                val item = itemRef.value as DeepLinkItem?
                if (item != null && item is DeepLinkItem.HotSpot) {
                    val deepLinkResolver = target as DeepLinkResolver
                    val hotspot = item as DeepLinkItem.HotSpot
                    val delay = deepLinkResolver.random.delay(hotspot.spotId)
                    CompletableToSingle(delay, null, itemRef)
                } else {
                    Single.just(itemRef)
                }

            }

            // Updates the article IDs, then refreshes the bookmark
            10 -> {
                val result = p1 as JsonArray
                val b = target as ArticleToolsBlock
                // IDs are set first so the bookmark refresh works against the updated article.
                b.article.setIdsFromJson(result)
                b.refreshBookmarkAfterTransition()
                Unit
            }

            // AccountState update from Pair<Map,Map>
            14 -> {
                val t = p1 as AccountState
                val b = target as Pair<*, *>
                val last = b.second as Map<*, *>
                val first = b.first as Map<*, *>
                // Packets take the first map's values in its iteration order; the second map
                // becomes packetConsumptions unchanged. Other AccountState fields are copied as
                // they are.
                t.copy(

                    packets = first.values.toList(),
                    packetConsumptions = last,
                )
            }

            // HubViewModel: PersonalizationCompleted
            16 -> {
                val list = p1 as AppEvent
                val vm = target as HubViewModel
                // Runs only while a refresh is already in progress or the
                // DESTINATION_SCREEN_LOCAL_STORE setting is on; it then marks refreshing, shows
                // loading and reports the card as presented.
                if (vm.isRefreshing || AppContainer.instance.userSettings.getBoolean("DESTINATION_SCREEN_LOCAL_STORE")) {
                    vm.isRefreshing = true
                    vm.loadingLiveData.l(true)
                    vm.analyticsTracker.onCardAction(
                        AnalyticsListener.CardType.PersonalizationCompleted,
                        AnalyticsListener.CardAction.Presented,
                        AnalyticsListener.HomeTab.Publications
                    )
                }
                Unit
            }
