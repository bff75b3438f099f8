/*
 * Builds the hub form of the home feed: it loads newspapers through a my-publications filter,
 * categories and recommended interests, and splices them into the list of display blocks the base
 * adapter emits. toObservable decides for each page whether to start from the interests reload or
 * only add the missing sections. loadNewspapers blocks its thread and retries every second until
 * it has a service and a non-error result. onNewspapersLoaded then puts the newspaper header and
 * picker first and adds the category and interests sections at fixed article counts, which include
 * SearchData items from both mItems and the new blocks.
 */
package app.callbacks6

import app.actions.ArticleActionListener
import app.di5.AppContainer
import app.catalog.cache.NewspaperCache
import app.catalog.cache.PublicationsLoader
import catalog3.CatalogManager
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.model.HubItem
import app.reader2.FunctionAdapter
import app.ui2.Resource
import app.comments.SearchResultsAdapter
import app.feed.item.ArticleListItem as ClickCallback
import app.feed.item.TitledDateItem as DateItem
import app.feed.item.DisplayItem
import app.feed.item.AdItem as NewspaperPickerView
import app.feed.item.PlaceholderItem
import app.feed.item.ArticleItem as SearchData
import app.feed.item.SectionItem
import app.feed.item.TitledDescriptionItem as TextItem
import app.feed.item.TypedItem
import app.search2.FeedSource
import app.feed4.HomeFeed
import app.home.holders.PublicationsHomeViewHolder
import app.repository.InterestsManager
import app.publicationdata.PublicationData as PublicationListModel
import io.reactivex.Single as SingleResult
import io.reactivex.Observable as StreamResult
import io.reactivex.ObservableEmitter
import app.article.ui.PickerSizing
import app.database.NewspaperDao
import app.theme.ArticleTheme
import app.data.ImageUrls as ThumbnailUrls
import app.articlepreview.ParallaxViewHolder
import java.util.Date

class HubFlowAdapter(
    homeFeed: HomeFeed?,
    listener: ArticleActionListener,
    theme: ArticleTheme?,
    sizing: PickerSizing?,
    feedSource: FeedSource?,
    mediaKeySource: Runnable?
) : SearchResultsAdapter(homeFeed, listener, theme, sizing, feedSource, mediaKeySource) {

    /**
     * Replaced with a freshly sorted copy on each successful load, and empty until then.
     */
    var newspapers: List<Publication2>
    val newspaperDetailsLabel: String
    val interestsTitle: String
    val interestsDescription: String

    /**
     * Created in toObservable when a service is active and kept afterwards; while it is null, the
     * interests section is never added.
     */
    var serviceSource: InterestsManager? = null
    val hubSource = PublicationsLoader()
    /**
     * Its stale filters are evicted on refresh and before every one-second retry.
     */
    val newspaperRepository = NewspaperCache(null)

    init {
        mAdapter = HomeAdapter(listener)
        val appContainer = AppContainer.getInstance()
        val context = appContainer.appContext
        newspaperDetailsLabel = context.getString(R.string.newspaper_details_label)
        interestsTitle = context.getString(R.string.recommended_interests)
        interestsDescription = context.getString(R.string.recommended_interests_description)
        newspapers = emptyList()
    }

    override fun toObservable(flowBlocks: MutableList<DisplayItem>): StreamResult<List<DisplayItem>> {
        // The first page is detected by an empty list or by one that holds only the loading item,
        // for example mItems of size 1 where hasLoadingItem() is true.
        if (mItems.size == 0 || mItems.size == 1 && hasLoadingItem()) {
            // Nothing loaded yet: start from the interests request.
            val container = AppContainer.getInstance()
            val service = container.coreServiceManager.getActiveService()
            if (service != null) {
                serviceSource = InterestsManager(service)
            }
            // If no service was active on this call or an earlier one, a single empty list is
            // used, so the chain still emits.
            val source = if (serviceSource != null) {
                serviceSource!!.reload()
            } else {
                SingleResult.just(emptyList<Any>())
            }
            return source.flatMapObservable { ActionInvoker(0, this, flowBlocks).invoke(it) as StreamResult<List<DisplayItem>> }
        }
        // Item types 23 and 25 mark sections that are already shown.
        if (mItems.none { it.item?.type == 23 }) {
            addCategoriesSection(flowBlocks)
        }
        // Categories are checked first, so a later page can still get them when interests are
        // already present, and interests are never added twice.
        if (mItems.any { it.item?.type == 25 }) {
            return StreamResult.just(flowBlocks)
        }
        addInterestsSection(flowBlocks)
        return StreamResult.just(flowBlocks)
    }

    override fun onViewRecycled(holder: ParallaxViewHolder<*>) {
        super.onViewRecycled(holder)
        if (holder is PublicationsHomeViewHolder) {
            (holder.itemView as PublicationsHomeView).subscription.clear()
            holder.savedState = (holder.itemView as PublicationsHomeView).recyclerState
        }
    }

    override fun refresh() {
        newspaperRepository.evictStaleFilters()
    }

    /**
     * Does nothing while the loader has no data. With one SearchData already in mItems and new
     * blocks [article, other, article], the count reaches 3 at index 2 and the section lands at
     * index 3. If mItems already holds 3, it goes after the first block only when that block is
     * not a SearchData, and otherwise it is never inserted; with 4 or more it is never inserted.
     */
    fun addCategoriesSection(flowBlocks: MutableList<DisplayItem>) {
        val loader = hubSource
        val categories = loader.state.data
        if (categories != null) {
            val ids = categories.mapTo(ArrayList()) { category -> HubItem.Category(category) }
            val sectionItem = SectionItem(loader.query, ids)
            // Insert after the third SearchData item, counting those already shown.
            var count = mItems.count { it.item is SearchData }
            for (i in flowBlocks.indices) {
                val item = flowBlocks[i]
                if (item is SearchData) {
                    count++
                }
                if (count == 3) {
                    flowBlocks.add(i + 1, sectionItem)
                    break
                }
            }
        }
    }

    /**
     * Needs a non-empty interests list, and the same counting rule places the section after the
     * fourth SearchData.
     */
    fun addInterestsSection(flowBlocks: MutableList<DisplayItem>) {
        val interestsSource = serviceSource
        if (interestsSource != null) {
            val list = interestsSource.interestsView
            if (list != null && list.isNotEmpty()) {
                // Insert after the fourth SearchData item, counting those already shown.
                var count = mItems.count { it.item is SearchData }
                for (i in flowBlocks.indices) {
                    val item = flowBlocks[i]
                    if (item is SearchData) {
                        count++
                    }
                    if (count == 4) {
                        val source = serviceSource
                        val interests = source?.interestsView ?: emptyList()
                        val sectionItem = ClickCallback(interests)
                        val dateItem = TextItem(
                            TypedItem.ItemType.INTERESTS,
                            interestsTitle,
                            interestsDescription
                        )
                        // Both items go in at i + 1, so the second insert pushes the list down and
                        // the title-and-description item ends up just above it.
                        flowBlocks.add(i + 1, sectionItem)
                        flowBlocks.add(i + 1, dateItem)
                        break
                    }
                }
            }
        }
    }

    /**
     * Blocks the calling thread. While no service is active it sleeps one second, trims the cache
     * and checks again.
     */
    @Throws(InterruptedException::class)
    fun loadNewspapers(flowBlocks: MutableList<DisplayItem>, observer: ObservableEmitter<Any?>) {
        val container = AppContainer.getInstance()
        // The outer loop repeats only through the continue on an error result; every other path
        // returns after one pass.
        while (true) {
            var service = container.coreServiceManager.getActiveService()
            while (service == null) {
                // Retry until a service is available.
                Thread.sleep(1000L)
                newspaperRepository.evictStaleFilters()
                service = container.coreServiceManager.getActiveService()
            }
            val loaded = AppContainer.getInstance().coreServiceManager.getAllServices()
            val filter = NewspaperFilters.createMyPublicationsFilter(NewspaperFilter.SortOrder.Order)
            // The filter covers all known services, while only the active service goes to the
            // callbacks.
            filter.services = loaded
            val callback = FilterLoadCallback(this, filter, flowBlocks, observer, service)
            // When load returns null, no fetch happens and the method just returns.
            if (hubSource.load(callback) != null) {
                val result = newspaperRepository.fetchNewspapers(
                    filter,
                    true,
                    AccountCallback(this, flowBlocks, observer, service) as (Resource<List<Publication2>>) -> Unit
                )
                // An error result is retried here after one second, the same way as a missing
                // service.
                if (result is Resource.Error<*>) {
                    Thread.sleep(1000L)
                    newspaperRepository.evictStaleFilters()
                    continue
                }
                // Any other non-null result is handled right away on this thread.
                if (result != null) {
                    onNewspapersLoaded(flowBlocks, observer, result, service)
                }
            }
            return
        }
    }

    fun onNewspapersLoaded(
        flowBlocks: MutableList<DisplayItem>,
        observer: ObservableEmitter<Any?>,
        result: Resource<*>?,
        service: Service
    ) {
        val container = AppContainer.getInstance()
        val singleTitleModeEnabled = container.appConfiguration.singleTitleMode.enabled
        if (result is Resource.Success<*>) {
            val settingsRepository = AppContainer.getInstance().settings()
            // The placeholder goes in before the two inserts at 0 and 1, so outside single-title
            // mode a placeholder added at index 4 ends up at index 6.
            if (settingsRepository.preferences.getBoolean("is_showing_banners_on_homescreen", false) && flowBlocks.size > 4) {
                flowBlocks.add(4, PlaceholderItem())
            }
            if (!singleTitleModeEnabled) {
                val newspapers = result.data as List<Publication2>
                CatalogManager.getCatalog(service, false)
                // blockingGet holds this thread until the thumbnail URL arrives.
                val thumbnailUrl = ThumbnailUrls.getThumbnailUrls(service).blockingGet() as String
                // Sorted by activation date, with the publish date breaking ties.
                this.newspapers = newspapers.sortedWith(
                    NewspaperDao.ActivatedDateComparator().then(NewspaperDao.PublishDateComparator())
                )
                val publishDate = DateItem(
                    TypedItem.ItemType.NEWSPAPER,
                    newspaperDetailsLabel,
                    Date(),
                    this.newspapers.isEmpty()
                )
                // The header at index 0 and the picker at index 1 put the newspapers at the top of
                // the feed.
                flowBlocks.add(0, publishDate)
                val displayItems = this.newspapers.map { it ->
                    HubItem.Newspaper(
                        it,
                        true,
                        false,
                        false,
                        true
                    )
                }
                val publicationList = PublicationListModel(
                    false,
                    thumbnailUrl,
                    NewspaperFilters.createAllFilter(),
                    displayItems
                )
                flowBlocks.add(1, NewspaperPickerView(publicationList))
            }
            // The sections are added after the newspaper blocks and before the list is emitted, so
            // one onNext carries the whole result.
            addCategoriesSection(flowBlocks)
            addInterestsSection(flowBlocks)
            observer.onNext(flowBlocks)
        } else if (result is Resource.Error<*>) {
            // An error restarts the whole load on this same thread after one second, and a result
            // that is neither a success nor an error emits nothing.
            Thread.sleep(1000L)
            newspaperRepository.evictStaleFilters()
            loadNewspapers(flowBlocks, observer)
        }
    }
}
