/*
 * Dispatches one click listener to one of four actions chosen by the integer type, with target
 * cast to the object that action needs. Type 0 builds a themed dropdown popup showing a book's
 * table of contents, bookmarks and highlights as swipeable tabs, then starts the view model's
 * content loader. Type 2 asks an article details fragment to start playback. Type 5 clears local
 * history on the computation scheduler and remote search history with its result delivered on the
 * main thread, tracking both subscriptions in the owner. Type 6 sends a back press to the activity
 * hosting a toolbar.
 */
package app.callbacks3

import io.reactivex.schedulers.Schedulers
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.recycler.ContentPopup
import app.recycler.ScrollerHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.bookreader.adapters.BookContentAdapter
import app.text.util.DeviceInfo
import app.di5.AppContainer
import app.fragments.ArticleDetailsFragment
import app.navigation2.Navigator2
import app.database.NoOpRunnable
import io.reactivex.internal.observers.CallbackCompletableObserver as CompletionObserver
import io.reactivex.internal.observers.ConsumerSingleObserver as ResultObserver
import io.reactivex.internal.operators.completable.CompletableFromAction as CallableOperation
import io.reactivex.internal.operators.completable.CompletableFromSingle as WrappedOperation
import app.publication.PublicationUtils
import app.data.SearchRequests
import app.search.ClearHistoryItem
import app.search.HistoryClearTask
import app.search.SyncResultHandler
import app.callbacks2.CallbackRouter
import android.view.ContextThemeWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers as UiSchedulers

/**
 * The target must match the branch picked by type, for example a BookReaderFragment for 0, or the
 * cast in onClick throws ClassCastException.
 */
class ClickHandler(
    val type: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any type value other than 0, 2, 5 or 6 matches no branch, so the click is ignored.
        when (type) {
            0 -> {
                // 1. Capture host context and inflate UI
                val fragment = target as BookReaderFragment
                val popupContext = fragment.view?.context
                // Wrapping the host context in this theme makes the inflated popup views use that
                // theme, whatever the host's own theme is.
                val context = ContextThemeWrapper(popupContext, R.style.Theme_Pressreader_Base_DayNight)
                val inflater = LayoutInflater.from(context)
                // The layout is inflated with a null root, so the layout_ attributes on its root
                // element are not applied; the popup window sizes it instead.
                val contentView = inflater.inflate(R.layout.book_content_popup, null)

                // 2. Resolve core dependencies & state
                val publicationContent = fragment.bookLazy.value
                val vm = fragment.viewModel
                // Throws NullPointerException if the view model has no current locator yet, so the
                // reader must have a position before this button is used.
                val currentLocator = vm.currentLocator!!
                val bookLinks = ArrayList<Any>(vm.chapters)
                val publication = fragment.publication
                val contentItems = publication?.tocPositionList ?: emptyList()
                val bookmarks = vm.content.bookmarks
                val highlights = vm.content.highlights
                // When publication is null, the spine size and total page count both fall back to
                // 0.
                val spineSize = publication?.let { PublicationUtils.spineSize(it) } ?: 0
                val locationManager = fragment.locationCalculator
                val totalPageCount = publication?.let { PublicationUtils.positionCount(it) } ?: 0

                // 3. Initialize popup and configure content view
                val popup = ContentPopup(context).apply {
                    // The fragment receives the popup's listener callbacks.
                    listener = fragment
                    setContentView(contentView)
                }

                val displaySize = DeviceInfo.getDisplaySize(context)
                val popupWidth = context.resources.getDimension(R.dimen.book_reader_content_popup_width).toInt()
                // Each dimension is clamped to the display, so a 400 px width on a 360 px wide
                // screen gives a 360 px popup.
                popup.width = if (popupWidth > displaySize.x) displaySize.x else popupWidth

                val popupHeight = context.resources.getDimension(R.dimen.book_reader_content_popup_height).toInt()
                popup.height = if (popupHeight > displaySize.y) displaySize.y else popupHeight

                // Being focusable lets the popup take key input, such as back, while it is shown.
                popup.isFocusable = true
                popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // 4. Setup Toolbar & Navigation
                val toolbarView = contentView.findViewById<View>(R.id.book_content_toolbar)
                // The toolbar id may resolve to a Toolbar, which gets a dismiss navigation button
                // plus title and author, or to a plain TextView, which gets only the title; any
                // other view is left unchanged.
                if (toolbarView is Toolbar) {
                    toolbarView.setNavigationOnClickListener { popup.dismiss() }
                    toolbarView.findViewById<TextView>(R.id.book_content_toolbar_title_text_view).text = publicationContent.title
                    toolbarView.findViewById<TextView>(R.id.book_content_toolbar_subtitle_text_view).text = publicationContent.authorName
                } else if (toolbarView is TextView) {
                    toolbarView.text = publicationContent.title
                }

                val scrollerHolder = ScrollerHolder(popup)

                // 5. Setup Tabs & ViewPager
                val tabLayout = contentView.findViewById<TabLayout>(R.id.book_content_tab_layout)
                val viewPager = contentView.findViewById<ViewPager2>(R.id.book_content_view_pager)

                // The list order fixes the tab positions: 0 is contents, 1 bookmarks, 2
                // highlights.
                val contentList = arrayListOf<BookContentAdapter.ContentItem>(
                    BookContentAdapter.ContentItem.TableOfContentItem(bookLinks, contentItems, currentLocator),
                    BookContentAdapter.ContentItem.BookmarksItem(totalPageCount, bookmarks),
                    BookContentAdapter.ContentItem.HighlightsItem(highlights)
                )

                val adapter = BookContentAdapter(contentList, scrollerHolder, locationManager, totalPageCount)
                // A limit equal to the page count (3) keeps every tab's page created, not only the
                // visible one.
                viewPager.offscreenPageLimit = contentList.size
                viewPager.adapter = adapter

                val tabStrategy = CallbackRouter(4, contentView, viewPager)
                // attach must come after the adapter is set, because TabLayoutMediator throws
                // IllegalStateException on a ViewPager2 without an adapter.
                TabLayoutMediator(tabLayout, viewPager, tabStrategy).attach()

                // Posted, so it runs on a later pass of the main looper rather than during this
                // click.
                tabLayout.post { tabLayout.isSaveEnabled = true }

                // 6. Present popup and load content
                popup.animationStyle = R.style.DropdownPopupAnimation
                popup.showAsDropDown(view)
                vm.contentLoader.load()
            }
            2 -> {
                val fragment = target as ArticleDetailsFragment
                fragment.requestPlayback()
            }
            5 -> {
                val item = target as ClearHistoryItem
                val owner = item.owner

                // 1. Clear the locally stored history on a background scheduler
                owner.subscriptions.clear()
                // If no RSS provider is registered, null is passed to the clear task.
                val rssRepository = AppContainer.instance.rssProvider?.get()

                val clearTask = HistoryClearTask(rssRepository)
                val localDelete = CallableOperation(clearTask)
                    .subscribeOn(Schedulers.computation())
                // Failures of the local delete go to ErrorConsumer(3); completion runs a runnable
                // that does nothing.
                val localObserver = CompletionObserver(handlers.ErrorConsumer(3), NoOpRunnable())
                localDelete.subscribe(localObserver)

                owner.subscriptions.add(localObserver)

                // 2. Clear remote search history and update UI on the main thread
                val remoteDelete = WrappedOperation(
                    SearchRequests.removeSearchHistory(owner.recommendationLimit)
                        .observeOn(AndroidSchedulers.mainThread())
                )
                // SyncResultHandler is the only callback, run on completion; with no error
                // consumer, a failure goes to RxJava's global error handler.
                val remoteObserver = CompletionObserver(SyncResultHandler(0, item))
                remoteDelete.subscribe(remoteObserver)

                owner.subscriptions.add(remoteObserver)
            }
            6 -> {
                val toolbar = target as LocalStoreToolBar
                // Throws if no activity can be found from the toolbar's context.
                Navigator2.HostLookup.findActivity(toolbar.context)!!.onBackPressed()
            }
        }
    }
}
