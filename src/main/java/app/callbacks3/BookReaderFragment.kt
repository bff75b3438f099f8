/*
 * Shows one book in a reader screen and keeps its toolbar, progress bars and popups in step with
 * the reading position. onAttach builds the view model and the page splitter by hand from the
 * service component, and onCreateView needs both already set. onCreateView starts a single load
 * that zips the book, its subscription data, bookmarks and highlights, then binds the views.
 * onViewCreated wires the clicks and the observers that drive the screen. The navigator reports
 * back through handler fields and hot zones kept on the fragment, and readerDialog holds whichever
 * settings or search popup is open so that dismissPopups can close it.
 */
package app.callbacks3

import com.evsanor.pressreader.android.core.MainHandler
import android.app.ProgressDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import theme.ThemedContext as ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.access.AssetBookFunction
import app.reader2.BookLicenseController
import app.access.CachedBookCallable
import app.access.CachedBookFunction
import app.access.DownloadedBookFunction
import app.access.RemoteBookFunction
import app.article2.ButtonClickListener
import app.bookflow.BookStateFunction
import app.catalog.CatalogAction2
import app.bookhelpers.SearchResultFunction
import app.bookmarks.BookmarkRemovedFunction
import bookmodel.Book
import app.bookreader.adapters.BookSearchAdapter as BookSearchResultAdapter
import app.callbacks.ClickDispatch
import app.callbacks.SwitchFunction
import app.consumers.ResultConsumer
import app.palette.BookLink
import app.contents.DefaultValueFunction
import app.palette.BookSearchResult
import app.device.AppConfig
import app.di5.AppContainer
import app.di5.ServiceComponentHolder
import app.reader2.ErrorConsumer
import app.flatmap.FlatMapFunction
import app.fragments.ControllerFragment
import app.highlights.HighlightRemovedFunction
import app.insets.installBottomInsets
import app.repository.DispatchingFunction
import app.listeners.GetBookClickListener
import app.listeners.ZipAdapter
import logging.Logger
import app.mappers.MapperFunction
import app.navigation2.Navigator2
import app.pagination.LinkedCache
import app.pagination.PageSplitter
import app.article.ThunkProducer
import app.publication.PublicationExt
import app.reader.BookDataCombiner
import app.reader.BookLoadErrorHandler
import app.reader.BookLoadedHandler
import app.reader.BookReaderViewModel
import app.reader.BookSearchCallable
import app.reader.BookmarkErrorHandler
import app.reader.HighlightErrorHandler
import app.recycler.ContentPopup
import app.recycler.BookSearchPopup
import app.recycler.FontPopup
import app.recycler.HighlightPopup
import app.recycler.SearchResultCallback
import app.state.BookTextCache
import app.rx.FailureConsumer
import app.rx.SuccessConsumer
import app.rxbridge.ConsumerBridge
import app.rxbridge.FunctionBridge
import app.sam.ConsumerWrapper
import app.search.SearchErrorFunction
import app.search.SearchSuccessFunction
import app.server.BookSource
import app.stats.UsageTracker
import app.text.TextAlignment2
import app.stats.model.StatsBatch
import app.ui2.Resource
import app.text.util.DeviceInfo
import bookdata.BookSingleBookmark
import bookdata.BookSingleHighlight
import com.facebook.login.widget.ErrorBridge
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.R
import io.jalbetix.androidsdk.navigator.AdvancedSettings
import io.jalbetix.androidsdk.navigator.HotZone
import io.jalbetix.androidsdk.navigator.HotZoneGeometry
import io.jalbetix.androidsdk.navigator.Navigator
import io.jalbetix.androidsdk.navigator.ReadingMode
import io.jalbetix.androidsdk.navigator.Rect
import io.jalbetix.androidsdk.navigator.SelectedHighlightInfo
import io.jalbetix.androidsdk.navigator.SelectionInfo
import io.jalbetix.androidsdk.navigator.ViewSettings
import io.jalbetix.androidsdk.publication.Locator
import io.jalbetix.androidsdk.publication.Publication
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref

class BookReaderFragment : ControllerFragment(), ContentPopup.ContentPopupListener {

  var bookmarkImageView: ImageView? = null
  var fontImageView: View? = null
  var contentImageView: View? = null
  var searchImageView: View? = null
  var locationTextView: TextView? = null
  var percentageTextView: TextView? = null
  @JvmField
  var seekBar: SeekBar? = null
  var chapterTextView: TextView? = null
  var topButtonContainer: View? = null
  var getBookButton: MaterialButton? = null

  /**
   * Scroll offset the search results reopen at. The search popup's dismiss callback writes it, and
   * showSearchPopup passes it to the result observer.
   */
  var initialPosition = 0

  /**
   * When false, setChromeVisible keeps the top buttons and the get-book button hidden even while
   * the chrome is shown.
   */
  var hasTopButtons = false
  @JvmField
  var isSelectionActive = false
  var isRefreshing = false

  var highlightPopup: HighlightPopup? = null
  var settingsPopup: FontPopup? = null

  /**
   * Both lateinit fields are assigned in onAttach. Reading them before that throws
   * UninitializedPropertyAccessException, and that includes the getters further down.
   */
  lateinit var viewModel: BookReaderViewModel
  lateinit var bookReaderLocationCalculator: PageSplitter

  lateinit var bookSettingsRepository: AppConfig
  lateinit var bookRepository: Navigator2

  @JvmField
  var publication: Publication? = null
  @JvmField
  var navigator: Navigator? = null

  @JvmField
  var progressDialog2: ProgressDialog? = null

  var viewStateListener: BookSource? = null

  var mainContainer: View? = null
  @JvmField
  var toolbar: Toolbar? = null
  var titleTextView: TextView? = null
  var subtitleTextView: TextView? = null
  var popupBackground: View? = null
  @JvmField
  var readerContainer: FrameLayout? = null
  var bottomFullscreenContainer: View? = null
  var fullscreenBookmarkImage: ImageView? = null
  var fullscreenPercentageText: TextView? = null
  var bottomContainer: View? = null

  /**
   * Computed on first read and cast to Book, so a result of any other type throws
   * ClassCastException there. The book delegate below reads through the same Lazy.
   */
  val bookLazy: Lazy<Book> = lazy { SwitchFunction0(0, this)() as Book }
  val book: Book by bookLazy
  val extraFlagLazy: Boolean by lazy { CatalogAction2(1, this)() as Boolean }

  /**
   * The delayed task that hides the chrome. onContentItemSelected posts it, and onDestroyView
   * removes it so it cannot run after the views are nulled.
   */
  @JvmField
  val hideRunnable = ReaderRunnable(0, this)
  /**
   * Turns locators into the JSON strings that goToLocationWithLocatorJSON takes.
   */
  val gson: Gson = GsonBuilder().create()

  val viewportTappedHandler = MultiActionHandler(0, this)

  /**
   * The handlers are held as fields, not built at each call site, so the same instance can later
   * be handed to the navigator's remove calls. removeNavigatorHandlers passes
   * highlightSelectedHandler back this way.
   */
  @JvmField
  val selectionChangedHandler: (SelectionInfo) -> Unit = { DispatchingFunction1(0, this)(it) }

  @JvmField
  val highlightSelectedHandler: (SelectedHighlightInfo) -> Unit = { SwitchFunction(1, this)(it) }

  @JvmField
  val locationChangedHandler: (Boolean) -> Unit = { CallbackDispatcher(0, this)(it) }

  @JvmField
  val selectionHandler: (Boolean) -> Unit = { MultiActionFunction(0, this)(it) }

  @JvmField
  val hotZoneHandler: (List<Locator>) -> Unit = { ReaderLocationCallback(0, this)(it) }

  /**
   * Three hot zones, each pairing a geometry with the handler that runs when that part of the page
   * is tapped.
   */
  @JvmField
  val topHotZone = HotZone(HotZoneGeometry(1.0, 0.2, 0.0, 0.0), TopZoneTapHandler(0, this))
  @JvmField
  val bottomHotZone = HotZone(HotZoneGeometry(1.0, 1.0, 0.0, 0.8), BottomZoneTapHandler(0, this))
  @JvmField
  val centerHotZone = HotZone(HotZoneGeometry(1.0, 0.8, 0.0, 0.2), { ThunkProducer(1, this)() })

  /**
   * What the highlight popup reports (app.recycler.ActionClickListener): a colour picked for a new
   * highlight goes to onHighlightAdded, a cleared colour to onHighlightUpdated, and a changed colour
   * to onHighlightRemoved.
   */
  /** Told when the search popup closes: the results' scroll offset, and whether to reopen there. */
  interface SearchSession {
    fun onDismiss(scrollOffset: Int, restore: Boolean)
  }

  interface ReaderCallbacks {
    fun onHighlightAdded(highlight: BookSingleHighlight)
    fun onHighlightUpdated(highlight: BookSingleHighlight)
    fun onHighlightRemoved(highlight: BookSingleHighlight)
  }

  /**
   * Handed to every HighlightPopup. Adding draws the new highlight from its start and end locators
   * in its colour, then clears the selection and its handlers. The update case goes through the
   * fragment's onHighlightRemoved, which removes the highlight from the navigator and syncs it.
   * The remove case only recolours the highlight in place.
   */
  val readerCallbacks = object : ReaderCallbacks {
    override fun onHighlightAdded(highlight: BookSingleHighlight) {
      navigator?.addHighlight(highlight.id, highlight.start.toLocator(), highlight.end.toLocator(), highlight.color)
      clearSelectionState()
    }

    override fun onHighlightUpdated(highlight: BookSingleHighlight) = this@BookReaderFragment.onHighlightRemoved(highlight)

    override fun onHighlightRemoved(highlight: BookSingleHighlight) {
      navigator?.updateHighlight(highlight.id, highlight.color)
    }
  }

  /**
   * A bookmarked page always gets the green tint. Otherwise the icon takes the background colour
   * of the current mode; for example Sepia gives the sepia background colour. The tint is applied
   * only once fullscreenBookmarkImage is bound.
   */
  fun updateBookmarkTint(mode: ReadingMode, isBookmarked: Boolean) {
    val colorRes = if (isBookmarked) {
      R.color.pressreader_main_green
    } else if (mode != ReadingMode.Day) {
      if (mode == ReadingMode.Night) {
        R.color.book_reader_reading_mode_night_background
      } else if (mode == ReadingMode.Sepia) {
        R.color.book_reader_reading_mode_sepia_background
      } else {
        R.color.book_reader_reading_mode_day_background
      }
    } else {
      R.color.book_reader_reading_mode_day_background
    }
    val bookmarkImage = fullscreenBookmarkImage
    if (bookmarkImage != null) {
      DrawableCompat.setTint(bookmarkImage.drawable, ContextCompat.getColor(bookmarkImage.context, colorRes))
    }
  }

  fun applyReadingMode(mode: ReadingMode) {
    // The when has no else, so each ReadingMode must have its own background and text colour pair.
    val (backgroundColorRes, textColorRes) = when (mode) {
      ReadingMode.Day -> Pair(
        R.color.book_reader_reading_mode_day_background,
        R.color.book_reader_reading_mode_day_text,
      )
      ReadingMode.Night -> Pair(
        R.color.book_reader_reading_mode_night_background,
        R.color.book_reader_reading_mode_night_text,
      )
      ReadingMode.Sepia -> Pair(
        R.color.book_reader_reading_mode_sepia_background,
        R.color.book_reader_reading_mode_sepia_text,
      )
    }
    val container = mainContainer
    if (container != null) {
      container.setBackgroundColor(ContextCompat.getColor(container.context, backgroundColorRes))
    }
    val percentageText = fullscreenPercentageText
    if (percentageText != null) {
      percentageText.setTextColor(ContextCompat.getColor(percentageText.context, textColorRes))
    }
    // A bookmark state not yet published counts as not bookmarked.
    updateBookmarkTint(mode, viewModel.isBookmarked.value ?: false)
  }

  /** The font popup picked another reading mode (already applied to the navigator and saved). */
  fun onReadingModeChanged(mode: ReadingMode) = applyReadingMode(mode)

  fun setTextAlignment(textAlignment: TextAlignment2) {
    // When toTextAlignment returns null nothing happens: the navigator keeps its alignment and
    // nothing is saved.
    val alignment = BookReaderViewModel.toTextAlignment(textAlignment)
    if (alignment != null) {
      navigator?.setViewSettings(
        ViewSettings(textAlignment = alignment, advancedSettings = AdvancedSettings.ON)
      )
      val settings = viewModel.readerSettings
      // The choice is saved only when a value is already stored. It then goes both to the
      // in-memory setting and to the "books_text_alignment" preference, written asynchronously by
      // apply().
      if (settings.booksTextAlignment != null) {
        settings.booksTextAlignment = textAlignment.name
        settings.preferences.edit().putString("books_text_alignment", textAlignment.name).apply()
      }
    }
  }

  /**
   * By default this dismisses the highlight popup, clears the navigator's selection and removes
   * its selection-changing handlers. showHighlightPopup passes clear=false so the selection stays
   * visible under the new popup.
   */
  fun clearSelectionState(clear: Boolean = true, removeHandlers: Boolean = true) {
    highlightPopup?.dismiss()
    highlightPopup = null
    if (clear) {
      navigator?.clearSelection()
    }
    if (removeHandlers) {
      navigator?.removeSelectionChangingHandlers()
    }
  }

  /**
   * Detaches every handler this fragment gave the navigator. onDestroyView calls it before
   * destroying the navigator.
   */
  fun removeNavigatorHandlers() {
    navigator?.removeLocationChangedHandler()
    navigator?.removeHighlightSelectedHandler(highlightSelectedHandler)
    navigator?.removeAllHotZones()
    navigator?.removeOnViewportTappedHanlder()
  }

  /**
   * Rebuilds the font popup each time, after dismissing any old one. It checks the buttons that
   * match the stored reading mode, spread mode and alignment. A stored string outside the listed
   * values leaves that group with nothing checked.
   */
  fun showSettingsPopup(anchor: View, reopen: Boolean) {
    settingsPopup?.dismiss()
    var alignmentView: View? = null
    settingsPopup = null
    val popup = FontPopup(ContextThemeWrapper(this.view?.context, R.style.Theme_Pressreader), this)
    val readingModeButton: CompoundButton? = when (AppContainer.instance.userSettings.booksReadingMode) {
      "sepia" -> popup.sepiaButton
      "night" -> popup.nightButton
      "day" -> popup.dayButton
      else -> null
    }
    readingModeButton?.isChecked = true
    val spreadModeButton: CompoundButton? = when (AppContainer.instance.userSettings.booksSpreadMode) {
      "auto" -> popup.autoSpreadButton
      "single" -> popup.singleSpreadButton
      "double" -> popup.doubleSpreadButton
      else -> null
    }
    spreadModeButton?.isChecked = true
    // The stored alignment must be non-null and must name a TextAlignment2 constant, or this
    // throws. Only LEFT and JUSTIFY have a button to activate.
    when (TextAlignment2.valueOf(AppContainer.instance.userSettings.booksTextAlignment!!)) {
      TextAlignment2.LEFT -> alignmentView = popup.leftAlignButton
      TextAlignment2.JUSTIFY -> alignmentView = popup.justifyAlignButton
      else -> {}
    }
    alignmentView?.isActivated = true
    val fontSize = AppContainer.instance.userSettings.booksFontSize
    // reopen picks the alternative drop-up animation for a popup that is shown again.
    popup.animationStyle = if (reopen) R.style.DropupReopenPopupAnimation else R.style.DropupPopupAnimation
    popup.showAsDropDown(anchor)
    settingsPopup = popup
    // Also stored as readerDialog so that dismissPopups and a back or centre tap can close it.
    readerDialog = popup
  }

  /**
   * rects must not be empty, since first() throws otherwise. Rect values are in
   * density-independent units and are scaled by the web view's density into pixels; density falls
   * back to 1 when the navigator has no web view.
   */
  fun showHighlightPopup(data: HighlightPopup.HighlightData, rects: List<Rect>) {
    setChromeVisible(false)
    clearSelectionState(false)
    highlightPopup = HighlightPopup(
      ContextThemeWrapper(activity, R.style.Theme_Pressreader),
      data,
      readerCallbacks,
    )
    highlightPopup?.isFocusable = false
    val window: PopupWindow? = highlightPopup
    if (window != null) {
      val webView: View? = navigator?.webView
      val resources = webView?.context?.resources
      val density = resources?.displayMetrics?.density ?: 1.0f
      // With several rects, the top comes from the first line, and the bottom and height come from
      // the last line.
      val multiLine = rects.size > 1
      val scale = density.toDouble()
      var selectionHeight = (rects.first().height * scale).toInt()
      val selectionWidth = (rects.first().width * scale).toInt()
      var popupX = (rects.first().x * scale).toInt()
      val selectionTop = (rects.first().y * scale).toInt()
      val selectionBottom = if (multiLine) (rects.last().y * scale).toInt() else selectionTop
      if (multiLine) {
        selectionHeight = (rects.last().height * scale).toInt()
      }
      var displayWidth = DeviceInfo.getDisplaySize(requireContext()).x
      val displayHeight = DeviceInfo.getRealDisplaySize(requireContext()).y
      val popupHeight = resources?.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_height) ?: 0
      val popupWidth = resources?.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_width) ?: 0
      val offsetAbove = resources?.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_offset_y_for_above_placement) ?: 0
      val offsetBelow = resources?.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_offset_y_for_below_placement) ?: 0
      val fitsBelow = displayHeight - selectionBottom - selectionHeight - offsetBelow > popupHeight
      // Prefer placing the popup above the selection, then below it, else in the middle of the screen
      val popupY = if (popupHeight + offsetAbove < selectionTop) {
        selectionTop - popupHeight / 2 - offsetAbove
      } else if (fitsBelow) {
        popupHeight / 2 + selectionBottom + offsetBelow + selectionHeight
      } else {
        displayHeight / 2 - popupHeight / 2
      }
      if (multiLine) {
        // Center the popup between the leftmost and the rightmost edge of the selected lines
        val leftRect = rects.minByOrNull { it.x }
        val left = if (leftRect != null) (leftRect.x * scale).toInt() else 0
        val rightRect = rects.maxByOrNull { it.x * scale + it.width * scale }
        if (rightRect != null) {
          val right = (rightRect.width * scale + rightRect.x * scale).toInt()
          if (right <= displayWidth) {
            displayWidth = right
          }
        }
        // Example: a leftmost x of 40 px, a right edge of 1000 px that fits the display, and
        // popupWidth=200 give 20 + 500 − 100 = 420.
        popupX = left / 2 + displayWidth / 2 - popupWidth / 2
      } else {
        val halfSelection = selectionWidth / 2
        val halfPopup = popupWidth / 2
        // A single line centres the popup over the selection when either side has room. Example:
        // x=100, width 300, popupWidth 200 and a display 1080 wide: 1080 − 250 > 100, so popupX
        // becomes 100 − (100 − 150) = 150, and the popup's centre of 250 matches the selection's.
        if (displayWidth - (popupX + halfSelection) > halfPopup || popupX > halfPopup - halfSelection) {
          popupX -= halfPopup - halfSelection
        }
      }
      // Gravity 0 places the popup at these absolute pixel coordinates within the web view's
      // window.
      window.showAtLocation(webView, 0, popupX, popupY)
    }
  }

  /**
   * Does nothing when anchor is null. Otherwise it opens the search popup below the anchor and
   * dims the reader behind it until the popup is dismissed.
   */
  fun showSearchPopup(anchor: View?, initialQuery: String) {
    if (anchor != null) {
      val popup = BookSearchPopup(
        ContextThemeWrapper(this.view?.context, R.style.Theme_Pressreader_Base_DayNight),
        bookReaderLocationCalculator,
      )
      popup.animationStyle = R.style.DropdownPopupAnimation
      val owner = viewLifecycleOwner
      val currentPublication = publication
      val position = initialPosition
      val searchListener = BookSearchPopup.SearchListener { query ->
        val viewModel = viewModel
        val searchPublication = publication
        // Queries shorter than 3 characters start no search. Any running search is disposed before
        // the new one starts, so only the latest query can deliver results.
        if (query != null && query.length >= 3) {
          val state = viewModel.detailsState.value
          val success = state as? Resource.Success<*>
          // The book archive is opened only after the details have loaded as a Success. Before
          // that the search runs with a null archive, manifest and license.
          val loadedBook = success?.data as BookReaderViewModel.BookReaderDetails?
          val zipFile = if (loadedBook != null) ZipFile(loadedBook.bookFile) else null
          val content = loadedBook?.encryptionManifest
          val asset = loadedBook?.license
          viewModel.searchDisposable?.dispose()
          // The search runs on the io scheduler. Success and error are handled on the main thread,
          // after the success hook has run.
          viewModel.searchDisposable = Single.fromCallable(
            BookSearchCallable(viewModel, zipFile, content, asset, query, searchPublication, loadedBook)
          )
            .doOnSuccess(ConsumerWrapper(3, SearchSuccessFunction(3, viewModel)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
              ResultConsumer(3, SearchResultFunction(4, viewModel)),
              ErrorConsumer(3, SearchErrorFunction(2, viewModel)),
            )
        }
      }
      popup.searchListener = searchListener
      // A mutable box around the current initialPosition that the result observer receives.
      val positionRef = Ref.IntRef()
      positionRef.element = position
      // Bound to the view's lifecycle owner, so the observer goes away with the view.
      viewModel.searchResults.observe(owner, BookSearchPopup.ObserverAdapter(SearchResultCallback(popup, positionRef, currentPublication, 0)))
      if (!TextUtils.isEmpty(initialQuery)) {
        val searchView = popup.searchView
        // The listener is detached while the text is set, so setting it fires no search of its
        // own. The adapter is then emptied, and exactly one search is started explicitly for the
        // initial query.
        searchView.listener = null
        searchView.setText(initialQuery)
        searchView.listener = popup.searchViewListener
        val resultAdapter = popup.resultsView.adapter as BookSearchResultAdapter
        resultAdapter.searchData = BookSearchResult()
        resultAdapter.notifyDataSetChanged()
        popup.searchListener?.onSearch(initialQuery)
      }
      popup.showAsDropDown(anchor)
      readerDialog = popup
      popup.pendingCallback = object : SearchSession {
        override fun onDismiss(scrollOffset: Int, restore: Boolean) {
          // The results reopen at the offset they were left at, unless the popup asks otherwise.
          initialPosition = if (restore) scrollOffset else 0
          popupBackground?.visibility = View.GONE
        }
      }
      popupBackground?.visibility = View.VISIBLE
    }
  }

  /**
   * Chrome shown means the toolbar and bottom bar are visible and the fullscreen percentage and
   * bookmark are hidden. Hiding the chrome swaps them.
   */
  fun setChromeVisible(visible: Boolean) {
    var topVisibility = View.VISIBLE
    bottomFullscreenContainer?.visibility = if (visible) View.GONE else View.VISIBLE
    fullscreenBookmarkImage?.visibility = if (!visible) View.VISIBLE else View.GONE
    val chromeVisibility = if (visible) View.VISIBLE else View.GONE
    toolbar?.visibility = chromeVisibility
    bottomContainer?.visibility = chromeVisibility
    // The top buttons appear only when the chrome is visible and hasTopButtons is set.
    if (!visible || !hasTopButtons) {
      topVisibility = View.GONE
    }
    topButtonContainer?.visibility = topVisibility
    getBookButton?.visibility = topVisibility
  }

  /**
   * Set before the reader moves on its own (a bookmark, highlight or contents entry), so the
   * location report that follows does not close the chrome.
   */
  var isProgrammaticNavigation = false

  /** The popup open over the reader (settings or search): a back or centre tap closes it first. */
  var readerDialog: PopupWindow? = null
  val activePopup: PopupWindow?
    get() = readerDialog

  /** A sample (the "is_sample" argument) offers the purchase popup once, near its end. */
  val isSamplePreview: Boolean
    get() = extraFlagLazy
  var purchasePopupShown = false

  /**
   * These getters expose lateinit fields and nullable views under other names, so they throw
   * before onAttach or return null once the view is gone.
   */
  val locationCalculator: PageSplitter
    get() = bookReaderLocationCalculator
  val appConfiguration: AppConfig
    get() = bookSettingsRepository
  val progressBar: SeekBar?
    get() = seekBar
  val bookmarkButton: ImageView?
    get() = bookmarkImageView
  val fullscreenBookmarkButton: ImageView?
    get() = fullscreenBookmarkImage
  val bookmarkContainer: View?
    get() = mainContainer

  /**
   * A null mode leaves the tint unchanged.
   */
  fun applyReadingModeTint(mode: ReadingMode?, isBookmarked: Boolean) {
    if (mode != null) {
      updateBookmarkTint(mode, isBookmarked)
    }
  }

  fun refreshToolbar() {
    toolbar?.invalidate()
  }

  /**
   * These three wrappers route position updates to the chapter title or to the progress labels.
   */
  fun updatePageLabel(position: Int) = updateChapterTitle(position)

  fun updateSeekBar(position: Int) = updateProgress(position)

  fun updatePageIndicator(position: Int) = updateProgress(position)

  /** The seek bar, chapter title and page text follow the current locator after a reflow. */
  fun updateBottomBars() {
    // Returns early when there is no current locator or it has no position.
    val position = viewModel.currentLocator?.locations?.position ?: return
    seekBar?.progress = position
    updateChapterTitle(position)
    updateProgress(position)
  }

  /**
   * Closes whichever popup readerDialog holds and removes the dimmed background.
   */
  fun dismissPopups() {
    readerDialog?.dismiss()
    readerDialog = null
    popupBackground?.visibility = View.GONE
  }


  companion object {
    /** The default-argument forms the callbacks call (mask 3: both arguments defaulted). */
    @JvmStatic
    fun dismissPopups(fragment: BookReaderFragment, mask: Int) = fragment.dismissPopups()

    @JvmStatic
    fun updateNavigationState(fragment: BookReaderFragment, mask: Int) = fragment.updateBottomBars()
  }

  /**
   * Passes the removed bookmark to exportAnnotations off the main thread and handles the outcome
   * on the main thread. The subscription goes into the view model's disposables, not a view-scoped
   * container.
   */
  fun onBookmarkRemoved(singleBookmark: BookSingleBookmark) {
    val viewModel = viewModel
    viewModel.disposables.add(
      viewModel.dataRepository.exportAnnotations(viewModel.book, singleBookmark)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          SuccessConsumer(7, BookmarkRemovedFunction(1, viewModel)),
          FailureConsumer(4, BookmarkErrorHandler(0)),
        )
    )
  }

  /**
   * Example: a paginate result of page 45 of 300 gives percent 45 × 100 / 300 = 15. The bar shows
   * "(15%)", or "15%" on devices that use plain percent, and the fullscreen label always shows
   * "15%".
   */
  fun updateProgress(position: Int) {
    val calculator = bookReaderLocationCalculator
    val currentPublication = publication
    val (page, pageCount) = calculator.paginate(
      position,
      if (currentPublication != null) PublicationExt.positionCount(currentPublication) else 0,
    )
    locationTextView?.text = getString(R.string.book_reader_page_format, page, pageCount)
    val percent = page * 100 / pageCount
    val percentFormat = if (DeviceInfo.usePlainPercent()) "%d%%" else "(%d%%)"
    percentageTextView?.text = String.format(percentFormat, percent)
    fullscreenPercentageText?.text = String.format("%d%%", percent)
    fullscreenPercentageText?.visibility = View.VISIBLE
  }

  /**
   * Keeps the old title when there is no publication or the position resolves to no locator.
   */
  fun updateChapterTitle(position: Int) {
    val currentPublication = publication
    if (currentPublication != null) {
      val locator = currentPublication.resolveAbsolutePosition(position)
      if (locator != null) {
        chapterTextView?.text = locator.title
      }
    }
  }

  fun onBookmarkSelected(singleBookmark: BookSingleBookmark) {
    val location = singleBookmark.startLocation
    val currentNavigator = navigator
    if (currentNavigator != null) {
      val json = gson.toJson(location.toLocator())
      // Set before the jump so that the resulting location report is treated as navigation by the
      // reader itself.
      isProgrammaticNavigation = true
      currentNavigator.goToLocationWithLocatorJSON(json) {}
    }
  }

  /**
   * Removes the highlight from the page right away, then syncs the change on the io scheduler.
   * There is no observeOn, so the handlers do not switch back to the main thread.
   */
  override fun onHighlightRemoved(singleHighlight: BookSingleHighlight) {
    navigator?.removeHighlight(singleHighlight.id)
    val viewModel = viewModel
    viewModel.disposables.add(
      viewModel.dataRepository.syncAnnotations(viewModel.book, singleHighlight)
        .subscribeOn(Schedulers.io())
        .subscribe(
          ConsumerBridge(7, HighlightRemovedFunction(2, viewModel)),
          ConsumerBridge(4, HighlightErrorHandler(0)),
        )
    )
  }

  /**
   * Assembles the view model and its collaborators by hand from the service component. Each
   * nullable dependency goes through checkNotNullFromComponent before use. This runs on each
   * attach, so every attach gets a new view model.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    val component = ServiceComponentHolder.component
    val dataRepository = component.bookDataRepositoryProvider.get()
    val booksRepository = component.booksRepositoryProvider.get()
    val coreComponent = component.component
    val serviceManager = coreComponent.serviceManager
    DeviceInfo.checkNotNullFromComponent(serviceManager)
    val accessManager = BookLicenseController(booksRepository, serviceManager)
    val bookLogTag = StatsBatch("Book", 4)
    val analytics = AppContainer.instance.statsUploader?.get()
    val usageTracker = UsageTracker(analytics, bookLogTag)
    val storageConfig = coreComponent.generalInfo
    DeviceInfo.checkNotNullFromComponent(storageConfig)
    val annotationRepository = BookTextCache(storageConfig)
    val cache = LinkedCache()
    val readerSettings = coreComponent.userSettings()
    DeviceInfo.checkNotNullFromComponent(readerSettings)
    val componentGson = component.gsonProvider.get()
    // The view model owns the disposables, the search state and the usage tracker that the rest of
    // the fragment uses.
    viewModel = BookReaderViewModel(
      dataRepository, accessManager, usageTracker, annotationRepository, cache, readerSettings, componentGson
    )
    val appConfig = coreComponent.appConfiguration
    DeviceInfo.checkNotNullFromComponent(appConfig)
    // The same app configuration object feeds the page splitter and bookSettingsRepository.
    bookReaderLocationCalculator = PageSplitter(appConfig)
    component.booksRepositoryProvider.get()
    DeviceInfo.checkNotNullFromComponent(coreComponent.serviceManager)
    val settingsConfig = coreComponent.appConfiguration
    DeviceInfo.checkNotNullFromComponent(settingsConfig)
    bookSettingsRepository = settingsConfig
    val navigatorConfig = coreComponent.navigationControllerProvider.get()
    DeviceInfo.checkNotNullFromComponent(navigatorConfig)
    bookRepository = navigatorConfig
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // On a rotation or similar change the chrome hides and the settings popup closes.
    setChromeVisible(false)
    settingsPopup?.dismiss()
    settingsPopup = null
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val viewModel = viewModel
    val currentBook = book
    val extraFlag = extraFlagLazy
    // Start loading the book once; the view model keeps it across view recreation
    if (viewModel.book == null) {
      viewModel.book = currentBook
      viewModel.detailsState.value = Resource.Loading()
      val repository = viewModel.dataRepository
      // A failed subscription lookup is replaced by a default value and does not fail the whole
      // load.
      val locationsSingle = repository.getSubscription(viewModel.book).onErrorReturn(DefaultValueFunction(15))
      val accessManager = viewModel.accessManager
      val catalogItem = accessManager.findCatalogItem(currentBook)
      var fullAccess = true
      // Full access is dropped only when the catalog item is missing or lacks full access and the
      // extra flag is also false. With the flag set, full access stays true.
      if ((catalogItem == null || !catalogItem.hasFullAccess) && !extraFlag) {
        fullAccess = false
      }
      val asset = catalogItem?.service
      val booksRepository = accessManager.booksRepository
      // A catalog item with a service is loaded as downloaded when it is unrestricted and
      // downloadable, otherwise from the cache when it is unrestricted and cached, and otherwise
      // from the asset. With no service the details are fetched remotely.
      val bookSingle = if (asset != null) {
        if (!accessManager.isRestricted() && accessManager.isDownloadable(asset)) {
          booksRepository.loadDetails(currentBook, fullAccess)
            .flatMap(MapperFunction(19, DownloadedBookFunction(accessManager, currentBook, fullAccess)))
        } else if (!accessManager.isRestricted() && accessManager.isCached(catalogItem, currentBook)) {
          Single.fromCallable(CachedBookCallable(0, accessManager, currentBook))
            .flatMap(FunctionBridge(21, CachedBookFunction(accessManager, currentBook, asset, fullAccess)))
        } else {
          accessManager.loadFromAsset(currentBook, asset, fullAccess)
            .flatMap(FunctionBridge(18, AssetBookFunction(accessManager, asset, fullAccess)))
        }
      } else {
        booksRepository.loadDetails(currentBook, fullAccess)
          .flatMap(FlatMapFunction(14, RemoteBookFunction(accessManager, currentBook, fullAccess)))
      }
      val bookmarksSingle = repository.getExportedAnnotations(viewModel.book)
      val highlightsSingle = repository.getAnnotations(viewModel.book)
      val combiner = BookDataCombiner()
      // zip waits for all four sources. An error in the book, bookmark or highlight source fails
      // the whole load into BookLoadErrorHandler. The combined state is built off the main thread
      // and delivered on it.
      viewModel.disposables.add(
        Single.zip(bookSingle, locationsSingle, bookmarksSingle, highlightsSingle, ZipAdapter(2, combiner))
          .flatMap(FunctionBridge(6, BookStateFunction(2, viewModel)))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
            ConsumerBridge(6, BookLoadedHandler(0, viewModel)),
            ErrorBridge(6, BookLoadErrorHandler(viewModel, 1)),
          )
      )
    }
    val view = inflater.inflate(
      R.layout.book_reader, container, false
    )
    // The view references set here are nulled again in onDestroyView.
    mainContainer = view.findViewById(R.id.main_container)
    toolbar = view.findViewById(R.id.book_reader_toolbar)
    titleTextView = view.findViewById(R.id.toolbar_title_text_view)
    subtitleTextView = view.findViewById(R.id.toolbar_subtitle_text_view)
    readerContainer = view.findViewById(R.id.book_reader_container)
    popupBackground = view.findViewById(R.id.popup_background)
    bottomFullscreenContainer = view.findViewById(R.id.bottom_fullscreen_container)
    fullscreenBookmarkImage = view.findViewById(R.id.book_reader_fullscreen_bookmark_image_view)
    fullscreenPercentageText = view.findViewById(R.id.book_reader_fullscreen_percentage_text_view)
    bottomContainer = view.findViewById(R.id.bottom_container)
    fontImageView = view.findViewById(R.id.book_reader_font_image_view)
    contentImageView = view.findViewById(R.id.book_reader_book_content_image_view)
    bookmarkImageView = view.findViewById(R.id.book_reader_bookmark_image_view)
    searchImageView = view.findViewById(R.id.book_reader_search_image_view)
    locationTextView = view.findViewById(R.id.book_reader_location_text_view)
    percentageTextView = view.findViewById(R.id.book_reader_percentage_text_view)
    seekBar = view.findViewById(R.id.book_reader_seek_bar)
    chapterTextView = view.findViewById(R.id.book_reader_chapter_text_view)
    topButtonContainer = view.findViewById(R.id.book_reader_button_top_container)
    getBookButton = view.findViewById(R.id.book_reader_get_book_button)
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Runs before the navigator and view references are released.
    val logger = Logger.forest
    logger.tag("Book")
    logger.debug("BookReaderFragment | onDestroy")
    // init is called before each use of mainHandler. Removing hideRunnable keeps a pending hide
    // from running once the views are null.
    MainHandler.init()
    MainHandler.mainHandler.removeCallbacks(hideRunnable)
    // The handlers are detached before destroy, and the navigator and publication are dropped with
    // the views.
    removeNavigatorHandlers()
    navigator?.destroy()
    navigator = null
    publication = null
    progressDialog2 = null
    mainContainer = null
    toolbar = null
    titleTextView = null
    subtitleTextView = null
    readerContainer = null
    popupBackground = null
    bottomFullscreenContainer = null
    fullscreenBookmarkImage = null
    fullscreenPercentageText = null
    bottomContainer = null
    bookmarkImageView = null
    fontImageView = null
    contentImageView = null
    searchImageView = null
    locationTextView = null
    percentageTextView = null
    seekBar = null
    chapterTextView = null
    topButtonContainer = null
    getBookButton = null
  }

  override fun onDetach() {
    super.onDetach()
    // Pairs with onDismissed, which resumes the same tracker.
    viewModel.usageTracker.stop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    toolbar?.setNavigationOnClickListener(ButtonClickListener(1, this))
    titleTextView?.text = book.title
    subtitleTextView?.text = book.authorName
    searchImageView?.setOnClickListener(DispatchingOnClickListener(0, this))
    bookmarkImageView?.setOnClickListener(ViewClickListener(0, this))
    fullscreenBookmarkImage?.setOnClickListener(ActionFunction(0, this))
    contentImageView?.setOnClickListener(ClickHandler(0, this))
    fontImageView?.setOnClickListener(ClickDispatch(1, this))
    getBookButton?.setOnClickListener(GetBookClickListener(1, this))
    bottomContainer?.setOnTouchListener(NoOpTouchListener())
    // All three observers use the view's lifecycle, so they stop with the view and are added again
    // for each new view.
    viewModel.detailsState.observe(viewLifecycleOwner) { DispatchingCallback(0, this).invoke(it) }
    viewModel.isBookmarked.observe(viewLifecycleOwner, DispatchingFunction(1, this))
    viewModel.events.observe(viewLifecycleOwner, DispatchFunction(0, this))
    installBottomInsets(3, view)
  }

  /**
   * Restarts the 3-second hide timer: the old post is removed first, so only one is pending. The
   * timer restarts even when the link resolves to no locator and no jump follows.
   */
  fun onContentItemSelected(item: BookLink) {
    MainHandler.init()
    val handler = MainHandler.mainHandler
    handler.removeCallbacks(hideRunnable)
    MainHandler.init()
    MainHandler.mainHandler.postDelayed(hideRunnable, 3000L)
    val currentPublication = publication
    if (currentPublication != null) {
      val locator = currentPublication.resolveLink(item.link)
      if (locator != null) {
        isProgrammaticNavigation = true
        navigator?.goToLocationWithLocatorJSON(gson.toJson(locator)) {}
      }
    }
  }

  fun onHighlightSelected(singleHighlight: BookSingleHighlight) {
    val currentNavigator = navigator
    if (currentNavigator != null) {
      // The jump goes to the highlight's start location.
      val locator = singleHighlight.start.toLocator()
      val json = gson.toJson(locator)
      isProgrammaticNavigation = true
      currentNavigator.goToLocationWithLocatorJSON(json) {}
    }
  }

  // The contents popup's listener: a contents entry, a bookmark or a highlight picked in its lists,
  // and a bookmark swiped away.
  override fun onBookmarkToggled(link: BookLink) = onContentItemSelected(link)

  /**
   * The override names do not match their targets. onHighlightAdded opens a bookmark and
   * onTextSelected deletes one through onBookmarkRemoved.
   */
  override fun onHighlightUpdated(highlight: BookSingleHighlight) = onHighlightSelected(highlight)

  override fun onHighlightAdded(highlight: BookSingleBookmark) = onBookmarkSelected(highlight)

  override fun onTextSelected(highlight: BookSingleBookmark) = onBookmarkRemoved(highlight)

  /**
   * Resumes the usage tracker that onDetach stops.
   */
  override fun onDismissed() {
    viewModel.usageTracker.resume()
  }
}
