/*
 * Shows the details screen for one book. It inflates the layout, keeps nullable references to its
 * views and fills them from a BookDetailsViewModel scoped to the fragment. Book data flows from
 * the bookDetails LiveData through update into the text fields and the action buttons. Those
 * buttons open the full book or a sample through OpenBookHelper. The view references are valid
 * only between onCreateView and onDestroyView, and every observer is bound to viewLifecycleOwner,
 * so no LiveData value is delivered after the views are released.
 */
package com.evsanor.pressreader.android.books

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.fragments.ControllerFragment
import bookmodel.Book
import bookmodel.BookContentAvailability
import app.books2.BookAccessState
import bookmodel.BookListItem
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.core.dalravan.presentation.HotZoneLogoView
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.view.LoadingStatusView
import di.ComponentHolder
import di.ServiceLocator
import app.insets.InsetsPaddingListener
import app.navigation2.Navigator2.HostLookup as NavigationHelper
import reader.OpenBookHelper
import app.ui2.Resource
import app.arguments.hide
import app.arguments.show

class BookDetailsFragment : ControllerFragment() {

    lateinit var bookViewModel: BookDetailsViewModel

    /**
     * A missing "book_id" argument becomes an empty string, and that string is still passed to
     * loadBook.
     */
    val bookId: String by lazy { requireArguments().getString("book_id").orEmpty() }

    var constraintContainer: ConstraintLayout? = null

    var toolbarTitleTextView: TextView? = null
    var toolbarSubtitleTextView: TextView? = null

    var bookDetailsScrollView: NestedScrollView? = null
    var bookDetailsThumbnail: ImageView? = null
    var bookDetailsThumbnailTitle: TextView? = null
    var bookDetailsThumbnailAuthor: TextView? = null
    internal var hotZoneLogoView: HotZoneLogoView? = null

    var seriesFlow: Flow? = null
    var bookTitleTextView: TextView? = null
    var bookSubtitleTextView: TextView? = null
    var authorsFlow: Flow? = null
    var genresFlow: Flow? = null
    var getBookButton: MaterialButton? = null
    private var sampleButton: MaterialButton? = null

    var bookDescriptionTextView: View? = null
    var bookDescription: TextView? = null
    var expansionTextView: TextView? = null

    var bookDetailsRecyclerView: RecyclerView? = null
    var moreBooksRecyclerView: RecyclerView? = null

    private var moreBooksProgressBar: ProgressBar? = null

    private var downloadProgressView: DownloadProgressView? = null
    var loadingStatusView: LoadingStatusView? = null

    internal var dalraVanBannerView: DalraVanBannerView? = null

    private lateinit var openBookHelper: OpenBookHelper
    private lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Set by the first update that carries data. After that, responses without data leave the
     * shown content alone. It lives on the fragment rather than the view, so onDestroyView does
     * not reset it.
     */
    var hasLoaded: Boolean = false
    private val disposables2 = io.reactivex.disposables.CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val component = ComponentHolder.component
        openBookHelper = component.openBookHelper()
        viewModelProvider = app.di5.AppComponentHolder.component.viewModelFactoryProvider.get()
        // The store is the fragment's own viewModelStore, so the view model survives view
        // recreation but not the fragment. loadBook below runs on every onCreateView, so a view
        // rebuilt from the back stack reloads the book.
        bookViewModel = ViewModelProvider(viewModelStore, viewModelProvider)[BookDetailsViewModel::class.java]

        /// load book details
        bookViewModel.loadBook(bookId)

        val layout = inflater.inflate(R.layout.book_details, container, false)

        constraintContainer = layout.findViewById(R.id.constraintContainer)

        // The toolbar's navigation icon and the loading view's button both leave through
        // closeScreen.
        layout.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { closeScreen() }
        toolbarTitleTextView = layout.findViewById(R.id.toolbar_title_text_view)
        toolbarSubtitleTextView = layout.findViewById(R.id.toolbar_subtitle_text_view)

        bookDetailsScrollView = layout.findViewById(R.id.book_details_scroll_view)
        seriesFlow = layout.findViewById(R.id.series_flow)
        bookTitleTextView = layout.findViewById(R.id.book_title_text_view)
        bookSubtitleTextView = layout.findViewById(R.id.book_subtitle_text_view)
        authorsFlow = layout.findViewById(R.id.authors_flow)
        genresFlow = layout.findViewById(R.id.genres_flow)
        getBookButton = layout.findViewById(R.id.get_book_button)
        sampleButton = layout.findViewById(R.id.sample_button)

        bookDescriptionTextView = layout.findViewById(R.id.book_description_text_view)
        bookDescription = layout.findViewById(R.id.book_description)
        // OR-ing the underline flag into paintFlags keeps the flags the view already has.
        expansionTextView = layout.findViewById<TextView>(R.id.expansion_text_view)
            ?.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        bookDetailsRecyclerView = layout.findViewById(R.id.book_details_recycler_view)

        bookDetailsThumbnail = layout.findViewById(R.id.book_details_thumbnail)
        bookDetailsThumbnailTitle = layout.findViewById(R.id.book_details_thumbnail_title)
        bookDetailsThumbnailAuthor = layout.findViewById(R.id.book_details_thumbnail_author)
        hotZoneLogoView = layout.findViewById(R.id.hotzone_logo_view)

        moreBooksRecyclerView = layout.findViewById(R.id.more_books_recycler_view)

        moreBooksProgressBar = layout.findViewById(R.id.more_books_progress_bar)

        downloadProgressView = layout.findViewById(R.id.download_progress)
        // apply returns the view itself, so the field still gets the LoadingStatusView after its
        // button handler is set.
        loadingStatusView = layout.findViewById<LoadingStatusView>(R.id.book_loading_status_view)
            .apply { button.setOnClickListener { closeScreen() } }

        dalraVanBannerView = layout.findViewById(R.id.dalraVanBannerView)

        // Binding to viewLifecycleOwner removes these observers when the view is destroyed, before
        // the fields are nulled.
        bookViewModel.bookDetails.observe(viewLifecycleOwner) { update(it) }
        bookViewModel.moreBooks.observe(viewLifecycleOwner) { updateMoreBooksView(it) }
        bookViewModel.dalraVanState.observe(viewLifecycleOwner) { dalraVanBannerView?.update(it) }

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Window insets for the root view are handled by InsetsPaddingListener.
        ViewCompat.setOnApplyWindowInsetsListener(view, InsetsPaddingListener(true))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables2.clear()

        // Dropping every view reference lets a fragment kept on the back stack release its old
        // view tree.
        constraintContainer = null

        toolbarTitleTextView = null
        toolbarSubtitleTextView = null

        bookDetailsScrollView = null
        bookDetailsThumbnail = null
        bookDetailsThumbnailTitle = null
        bookDetailsThumbnailAuthor = null
        hotZoneLogoView = null

        seriesFlow = null
        bookTitleTextView = null
        bookSubtitleTextView = null
        authorsFlow = null
        genresFlow = null
        getBookButton = null
        sampleButton = null

        bookDescriptionTextView = null
        bookDescription = null
        expansionTextView = null

        bookDetailsRecyclerView = null
        moreBooksRecyclerView = null

        moreBooksProgressBar = null

        downloadProgressView = null
        loadingStatusView = null

        dalraVanBannerView = null
    }

    /**
     * Responses with data always rebind the screen, and they arrive more than once because
     * loadDalraVan republishes bookDetails. Responses without data only matter before the first
     * success. For example, Loading then Error before any data shows a spinner and then the error
     * text. Success followed by an Error with no data keeps the book visible.
     */
    private fun update(response: Resource<BookDetailsViewModel.BookDetails>) {
        response.data?.let { details ->
            loadingStatusView?.hide()

            /// update user visible details
            updateGeneralDetails(details.book)
            updateActionButtons(details.book, details.contentAvailability)

            hasLoaded = true
        } ?: run {

            if (!hasLoaded) {
                if (response is Resource.Loading) {
                    loadingStatusView?.setProgress()
                } else {
                    loadingStatusView?.setError(getString(R.string.error_loading_books))
                }
            }
        }
    }

    /**
     * Each call sets the listeners again with the latest book and availability, so the buttons
     * always act on the most recent data.
     */
    fun updateActionButtons(book: Book, availability: BookContentAvailability) {
        val hasSample = book.previewUrl != null
        // Hiding the sample button first means a rebind shows it only when the current
        // availability and previewUrl call for it.
        sampleButton?.hide()
        getBookButton?.setOnClickListener { openBook(book, availability) }
        bookDetailsThumbnail?.setOnClickListener { openBook(book, availability) }

        when (availability) {
            is BookAccessState.Granted -> getBookButton?.text = getString(R.string.books_details_button_read)
            is BookAccessState.Purchase2, BookAccessState.Unavailable, BookAccessState.Failed -> {
                // A sample is offered only when the book has a previewUrl and the branch is not
                // Granted.
                if (hasSample) {
                    sampleButton?.apply {
                        show()
                        setOnClickListener { openBookHelper.openSample(requireActivity(), book) }
                    }
                }
                getBookButton?.text = getString(R.string.books_details_button_get_book)
            }
        }
    }

    /**
     * The analytics event is recorded before the router lookup. If no router is found, the event
     * is still sent but nothing opens. A null title is reported as an empty string.
     */
    private fun openBook(book: Book, availability: BookContentAvailability) {
        val id = book.id
        val analyticsTracker = ServiceLocator.getInstance().analyticsTracker
        analyticsTracker.onBookOpened(id, book.authorName, book.title ?: "")

        NavigationHelper.findRouter(activity)?.let { routerFragment ->
            openBookHelper.openBook(requireActivity(), routerFragment, book, availability)
        }
    }

    private fun updateGeneralDetails(book: Book) {
        toolbarTitleTextView?.text = book.title
        toolbarSubtitleTextView?.text = book.authorName

        bookDetailsThumbnailTitle?.text = book.title
        bookDetailsThumbnailAuthor?.text = book.authorName

        bookTitleTextView?.text = book.title
        bookSubtitleTextView?.text = book.authorName
        bookDescription?.text = book.description
    }

    /**
     * Only the progress bar reacts. It stays visible until a response carries a non-null list.
     */
    private fun updateMoreBooksView(response: Resource<List<BookListItem>>) {
        if (response.data != null)
            moreBooksProgressBar?.hide()
    }

    /**
     * activity is null-checked, so a click after the fragment is detached does nothing.
     */
    private fun closeScreen() {
        activity?.onBackPressed()
    }
}
