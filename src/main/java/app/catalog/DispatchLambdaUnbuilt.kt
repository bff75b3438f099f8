package app.catalog

import app.reader.ReaderAction
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import auth.AuthProvider
import app.bookreader.adapters.BookDetailsAdapter
import app.books.listeners.ActionClickListener
import app.books.listeners.BookFilterClickListener
import app.books.listeners.TextLayoutListener
import app.books2.BookAccessState
import app.callbacks3.ViewClickActions
import app.articlepreview.DispatchingClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.books.BookAuthorTextView
import com.evsanor.pressreader.android.books.BookCategoryTextView
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.books.BookSeriesTextView
import com.evsanor.pressreader.android.books.BooksListAdapter
import com.evsanor.pressreader.android.books.BooksListItemController
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.ui.decor.BottomMarginDecoration
import decorations.DividerMargins
import app.ui.decor.SeparatorLineDecoration
import app.onboarding.WatermarkDrawable
import events.ServiceSelectedEvent
import app.imageloader.ImageSizes
import app.layout2.SearchLayoutBinding
import app.library3.MyLibraryViewModel
import logging.Logger
import app.subscription.PurchaseAction
import app.paymentflow.ui.PremiumLandingViewModel
import app.callbacks4.ConsumerDispatcher2
import publications.ui.SearchFragment
import app.ui2.MutableRef
import app.ui2.Resource
import app.ui2.SubscriptionInfo
import app.callbacks6.applyState
import app.personalization.SyncController
import toc.PublicationTocSection
import toc.TocPopupAdapter
import app.listeners.TocPopupWindow
import app.bitmap.transform.FixedSizeBitmapTransform
import app.translation.TranslationStatusTracker
import app.text.util.DeviceInfo
import publications.hub.HubViewModel
import publications.hub.SearchViewModel
import app.arguments.doOnLaidOut
import app.arguments.hide
import app.arguments.show
import java.util.LinkedHashSet

// Branches of DispatchLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 3, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15

            0 -> {
                // An unrecognised kind does not fail here: any kind outside 0 to 15 falls through
                // to JSON publication parsing.
                val category = value as PublicationCategoryType
                val fragment = target as PublicationsCatalogFragment
                return fragment.viewModel.openCategory(category)
            }
            1 -> {
                val sections = value as List<PublicationTocSection>
                val popup = target as TocPopupWindow
                val recycler = popup.contentView.findViewById<RecyclerView>(R.id.recycler)
                val adapter = recycler.adapter as TocPopupAdapter
                // The adapter is given the whole new list and then redrawn, so any earlier
                // sections are replaced rather than merged.
                adapter.sections = sections
                adapter.notifyDataSetChanged()
                return Unit
            }
            3 -> {
                val entry = value as Map.Entry<*, *>
                val map = target as AbstractMap<*, *>
                val key = entry.key
                val entryValue = entry.value
                // A key or value that is the map itself prints as "(this Map)", so formatting an
                // entry never recurses into the map's own toString. For example, a key k mapped to
                // the map prints "k=(this Map)".
                return (if (key === map) "(this Map)" else key.toString()) + "=" +
                    (if (entryValue !== map) entryValue.toString() else "(this Map)")
            }
            5 -> {
                val error = value as Throwable
                Logger.d(error)
                // A throwable without a message still reaches the callback, as the literal "Error
                // is null".
                val errorMessage: String = error.message ?: "Error is null"
                (target as AuthProvider.ProviderCallback).onError(errorMessage)
                return Unit
            }
            6 -> {
                val error = value as Throwable?
                val controller = target as SyncController
                // Loading is cleared before the error is posted.
                controller.loadingFlag.onNext(false)
                val ref = MutableRef(error)
                val errorSubject = controller.errorSubject
                errorSubject.onNext(ref)
                // Order matters: noError is posted after the wrapped error, so it is the last
                // value sent.
                errorSubject.onNext(controller.noError)
                return Unit
            }
            8 -> {
                // A null subscription info skips the update.
                if ((value as SubscriptionInfo?) != null) {
                    (target as TranslationStatusTracker).updateState()
                }
                return Unit
            }
            9 -> {
                val service = value as Service
                (target as PurchaseAction.SelectService).callback.invoke(service)
                return Unit
            }
            10 -> {
                // The incoming resource is only type-checked. The state shown comes from the view
                // model's current suggestions instead.
                value as Resource<*>?
                val fragment = target as SearchFragment
                val currentView = fragment.view
                val items = fragment.viewModel.suggestions.value
                // Nothing is applied while the fragment has no view or there are no suggestions
                // yet.
                if (currentView != null && items != null) {
                    val statusView =
                        currentView.findViewById<LoadingStatusView>(R.id.search_loading_status_view)
                    items.applyState(statusView, null)
                    val data = items.data
                    if (data != null) {
                        val suggestionsView = (fragment.binding as SearchLayoutBinding).suggestionsView
                        // Suggestion data is bound only after the view has been laid out.
                        suggestionsView.doOnLaidOut(ReaderAction(3, suggestionsView, data))
                    }
                }
                return Unit
            }
            11 -> {
                val resource = value as Resource<*>?
                val fragment = target as BookDetailsFragment
                // While loading, the status view is shown and the details are hidden. Success
                // reverses this only after all binding is done, and Error hides the details again.
                if (resource is Resource.Loading<*>) {
                    val loadingStatusView = fragment.loadingStatusView
                    if (loadingStatusView != null) {
                        loadingStatusView.showLoading(null)
                        loadingStatusView.show()
                    }
                    val bookDetailsScrollView = fragment.bookDetailsScrollView
                    if (bookDetailsScrollView != null) {
                        bookDetailsScrollView.hide()
                    }
                } else if (resource is Resource.Success<*>) {
                    val details = resource.data as BookDetailsViewModel.BookDetails
                    val book = details.book
                    // Views created for a previous result are removed from the container before
                    // new ones are added, so binding twice does not duplicate series, author or
                    // genre chips.
                    val seriesFlow = fragment.seriesFlow
                    if (seriesFlow != null) {
                        val ids = seriesFlow.referencedIds
                        if (ids != null) {
                            for (id in ids) {
                                val constraintLayout = fragment.constraintContainer
                                if (constraintLayout != null) {
                                    constraintLayout.removeView(constraintLayout.findViewById(id))
                                }
                            }
                        }
                    }
                    val authorsFlow = fragment.authorsFlow
                    if (authorsFlow != null) {
                        val ids = authorsFlow.referencedIds
                        if (ids != null) {
                            for (id in ids) {
                                val constraintLayout = fragment.constraintContainer
                                if (constraintLayout != null) {
                                    constraintLayout.removeView(constraintLayout.findViewById(id))
                                }
                            }
                        }
                    }
                    val genresFlow = fragment.genresFlow
                    if (genresFlow != null) {
                        val ids = genresFlow.referencedIds
                        if (ids != null) {
                            for (id in ids) {
                                val constraintLayout = fragment.constraintContainer
                                if (constraintLayout != null) {
                                    constraintLayout.removeView(constraintLayout.findViewById(id))
                                }
                            }
                        }
                    }
                    val toolbarTitleTextView = fragment.toolbarTitleTextView
                    if (toolbarTitleTextView != null) {
                        toolbarTitleTextView.text = book.title
                    }
                    val toolbarSubtitleTextView = fragment.toolbarSubtitleTextView
                    if (toolbarSubtitleTextView != null) {
                        toolbarSubtitleTextView.text = book.authorName
                    }
                    val bookDetailsScrollView = fragment.bookDetailsScrollView
                    if (bookDetailsScrollView != null) {
                        bookDetailsScrollView.setOnScrollChangeListener(
                            ConsumerDispatcher2(22, fragment)
                        )
                    }
                    val previewUrl = book.previewUrl
                    // For example, a previewUrl P gives "P?width=" followed by the snapped
                    // thumbnail width in pixels. A null previewUrl gives no URL and leads to the
                    // placeholder branch.
                    val thumbnailUrl = if (previewUrl != null) {
                        "${previewUrl}?width=" + ImageSizes.snapHeight(
                            fragment.resources.getDimensionPixelOffset(
                                R.dimen.book_details_thumbnail_width
                            )
                        )
                    } else {
                        null
                    }
                    if (thumbnailUrl != null && thumbnailUrl.length != 0) {
                        val watermarkDrawable = WatermarkDrawable()
                        val thumbnail = fragment.bookDetailsThumbnail
                        if (thumbnail != null) {
                            val activity = fragment.requireActivity()
                            val glideRequest = Glide.with(activity).load(thumbnailUrl)
                                .y(watermarkDrawable)
                                .k(watermarkDrawable)
                            // Missing layout params give a width or height of 0.
                            val width = fragment.bookDetailsThumbnail?.layoutParams?.width ?: 0
                            val height = fragment.bookDetailsThumbnail?.layoutParams?.height ?: 0
                            val fixedSizeTransform = FixedSizeBitmapTransform(width, height)
                            val radius = DeviceInfo.dpToPx(4)
                            glideRequest.J(fixedSizeTransform, RoundedCorners(radius)).into(thumbnail)
                        }
                    } else {
                        // Without a usable URL, the placeholder image is shown and the title and
                        // author are written over it as text.
                        val thumbnail = fragment.bookDetailsThumbnail
                        if (thumbnail != null) {
                            thumbnail.setImageResource(R.drawable.books_placeholder)
                        }
                        val scaledThumbnail = fragment.bookDetailsThumbnail
                        if (scaledThumbnail != null) {
                            scaledThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                        val thumbnailTitle = fragment.bookDetailsThumbnailTitle
                        if (thumbnailTitle != null) {
                            thumbnailTitle.text = book.title
                        }
                        val thumbnailAuthor = fragment.bookDetailsThumbnailAuthor
                        if (thumbnailAuthor != null) {
                            thumbnailAuthor.text = book.authorName
                        }
                    }
                    val accessState = details.accessState
                    // Only Granted and Purchasable access states can carry a sponsor. Any other
                    // state hides the sponsor banner.
                    val sponsor = when (accessState) {
                        is BookAccessState.Granted -> accessState.status.sponsor
                        is BookAccessState.Purchasable -> accessState.product.sponsor
                        else -> null
                    }
                    if (sponsor != null) {
                        val hotZoneLogoView = fragment.hotZoneLogoView
                        if (hotZoneLogoView != null) {
                            val sponsorBy = sponsor.name
                            val text = hotZoneLogoView.context.getString(R.string.brought_to_you_by)
                            val binding = hotZoneLogoView.binding
                            binding.title.text = text
                            binding.sponsor.text = sponsorBy
                            hotZoneLogoView.show()
                        }
                    } else {
                        val hotZoneLogoView = fragment.hotZoneLogoView
                        if (hotZoneLogoView != null) {
                            hotZoneLogoView.hide()
                        }
                    }
                    val bookTitleTextView = fragment.bookTitleTextView
                    if (bookTitleTextView != null) {
                        bookTitleTextView.text = book.title
                    }
                    // The subtitle view is filled and shown only for a non-empty subtitle.
                    // Otherwise it is left as it was.
                    if (DeviceInfo.isNotNullOrEmpty(book.subtitle)) {
                        val bookSubtitleTextView = fragment.bookSubtitleTextView
                        if (bookSubtitleTextView != null) {
                            bookSubtitleTextView.text = book.subtitle
                        }
                        val subtitle = fragment.bookSubtitleTextView
                        if (subtitle != null) {
                            subtitle.show()
                        }
                    }
                    // Insertion order is kept, so the flow lays out chips in the same order as the
                    // book's list.
                    val seriesViewIds = LinkedHashSet<Int>()
                    val bookSeries = book.series
                    if (bookSeries != null) {
                        for (series in bookSeries) {
                            val seriesTitle = series.title
                            val seriesNumber = series.number
                            // A series needs both a title and a non-empty number to get a chip.
                            // For example, a title with a number "3" is formatted with
                            // books_details_series_format, while an empty number skips the series.
                            if (seriesNumber != null && seriesTitle != null && seriesNumber.length > 0) {
                                val seriesLabel =
                                    fragment.getString(
                                        R.string.books_details_series_format,
                                        seriesTitle,
                                        seriesNumber
                                    )
                                val id = series.id
                                val context = fragment.requireContext()
                                val seriesView = BookSeriesTextView(context)
                                // Each chip gets a fresh generated id, because the flow refers to
                                // its views by id.
                                seriesView.id = View.generateViewId()
                                seriesView.text = seriesLabel
                                seriesView.setOnClickListener(
                                    BookFilterClickListener(seriesLabel, id, fragment)
                                )
                                seriesViewIds.add(seriesView.id)
                                val constraintContainer = fragment.constraintContainer
                                if (constraintContainer != null) {
                                    constraintContainer.addView(seriesView)
                                }
                            }
                        }
                    }
                    // The flow's ids are replaced only when at least one chip was created.
                    if (!seriesViewIds.isEmpty()) {
                        val flow = fragment.seriesFlow
                        if (flow != null) {
                            flow.referencedIds = seriesViewIds.toIntArray()
                        }
                    }
                    val authorViewIds = LinkedHashSet<Int>()
                    val authors = book.authors
                    if (authors != null) {
                        for (author in authors) {
                            // Only entries flagged isAuthor with a non-empty name become chips.
                            if (author.isAuthor && DeviceInfo.isNotNullOrEmpty(author.name)) {
                                val context = fragment.requireContext()
                                val authorView = BookAuthorTextView(context)
                                authorView.id = View.generateViewId()
                                authorView.text = author.name
                                authorView.setOnClickListener(
                                    DispatchingClickListener(1, author, fragment)
                                )
                                authorViewIds.add(authorView.id)
                                val container = fragment.constraintContainer
                                if (container != null) {
                                    container.addView(authorView)
                                }
                            }
                        }
                    }
                    if (!authorViewIds.isEmpty()) {
                        val flow = fragment.authorsFlow
                        if (flow != null) {
                            flow.referencedIds = authorViewIds.toIntArray()
                        }
                    }
                    val categoryViewIds = LinkedHashSet<Int>()
                    val categories = book.categories
                    if (categories != null) {
                        for (category in categories) {
                            // Categories without a name are skipped.
                            if (category.name != null) {
                                val context = fragment.requireContext()
                                val categoryView = BookCategoryTextView(context)
                                categoryView.id = View.generateViewId()
                                categoryView.text = category.name
                                categoryView.setOnClickListener(
                                    ActionClickListener(0, category, fragment)
                                )
                                categoryViewIds.add(categoryView.id)
                                val container = fragment.constraintContainer
                                if (container != null) {
                                    container.addView(categoryView)
                                }
                            }
                        }
                    }
                    if (!categoryViewIds.isEmpty()) {
                        val flow = fragment.genresFlow
                        if (flow != null) {
                            flow.referencedIds = categoryViewIds.toIntArray()
                        }
                    }
                    val detailsRecyclerView = fragment.bookDetailsRecyclerView
                    if (detailsRecyclerView != null) {
                        detailsRecyclerView.layoutManager = LinearLayoutManager(
                            detailsRecyclerView.context,
                            RecyclerView.HORIZONTAL,
                            false
                        )
                        val context2 = detailsRecyclerView.context
                        val divider =
                            SeparatorLineDecoration(
                                context2,
                                R.color.colorDivider,
                                R.dimen.book_details_separator_size,
                                DividerMargins(5),
                                SeparatorLineDecoration.Orientation.HORIZONTAL
                            )
                        for (i in detailsRecyclerView.itemDecorationCount - 1 downTo 0) {
                            if (detailsRecyclerView.getItemDecorationAt(i) is SeparatorLineDecoration) {
                                detailsRecyclerView.removeItemDecorationAt(i)
                            }
                        }
                        detailsRecyclerView.addItemDecoration(divider)
                        // Detail items appear in a fixed order: pages, release date, language,
                        // publisher, ISBN, seller. Each missing field, or a publisher or seller
                        // without a name, is omitted rather than shown empty.
                        val items = ArrayList<BookDetailsAdapter.DetailItem>()
                        val pages = book.pageCount
                        if (pages != null) {
                            items.add(BookDetailsAdapter.DetailItem.PagesItem(pages.toInt()))
                        }
                        val released = book.releaseDate
                        if (released != null) {
                            items.add(BookDetailsAdapter.DetailItem.ReleasedItem(released))
                        }
                        val language = book.language
                        if (language != null) {
                            items.add(BookDetailsAdapter.DetailItem.LanguageItem(language))
                        }
                        val publisher = book.publisher
                        if (publisher != null) {
                            val publisherName = publisher.name
                            if (publisherName != null) {
                                items.add(BookDetailsAdapter.DetailItem.PublisherItem(publisherName))
                            }
                        }
                        val isbn = book.isbn
                        if (isbn != null) {
                            items.add(BookDetailsAdapter.DetailItem.IsbnItem(isbn))
                        }
                        val seller = book.seller
                        if (seller != null) {
                            val sellerName = seller.name
                            if (sellerName != null) {
                                items.add(BookDetailsAdapter.DetailItem.SellerItem(sellerName))
                            }
                        }
                        detailsRecyclerView.adapter = BookDetailsAdapter(items)
                    }
                    val descView = fragment.descriptionTextView
                    if (descView != null) {
                        // The description comes wrapped in paragraph tags, which are stripped before rendering.
                        val description = book.description
                        // A null description renders as empty text.
                        val htmlText = description
                            ?.let { DeviceInfo.removeAll(it, "<p>") }
                            ?.let { DeviceInfo.removeAll(it, "</p>") }
                            ?: ""
                        descView.text = Html.fromHtml(htmlText, 63)
                        val descViewGlobalLayoutListener = TextLayoutListener(descView, fragment)
                        descView.viewTreeObserver.addOnGlobalLayoutListener(descViewGlobalLayoutListener)
                    }
                    val getBookButton = fragment.getBookButton
                    if (getBookButton != null) {
                        getBookButton.setOnClickListener(ViewClickActions(3, fragment))
                    }
                    // Action buttons depend on both the book and its access state.
                    fragment.updateActionButtons(book, accessState)
                    val itemController = BooksListItemController(fragment)
                    val moreBooksView = fragment.moreBooksRecyclerView
                    if (moreBooksView != null) {
                        moreBooksView.layoutManager = LinearLayoutManager(
                            moreBooksView.context,
                            RecyclerView.VERTICAL,
                            false
                        )
                        val bottomMargin =
                            fragment.resources.getDimensionPixelOffset(
                                R.dimen.publications_section_spacing
                            )
                        for (i in moreBooksView.itemDecorationCount - 1 downTo 0) {
                            if (moreBooksView.getItemDecorationAt(i) is BottomMarginDecoration) {
                                moreBooksView.removeItemDecorationAt(i)
                            }
                        }
                        moreBooksView.addItemDecoration(BottomMarginDecoration(bottomMargin))
                        moreBooksView.adapter = BooksListAdapter(itemController)
                    }
                    val dalraVanBannerView = fragment.dalraVanBannerView
                    if (dalraVanBannerView != null) {
                        val dalraVan = details.dalraVan
                        // The co-branding banner is shown only when the details carry co-branding.
                        // Otherwise its visibility is not changed.
                        if (dalraVan != null) {
                            dalraVanBannerView.bind(dalraVan)
                            dalraVanBannerView.show()
                        }
                    }
                    // The loading view is hidden and the details are revealed last, after every
                    // view has been bound.
                    val loadingStatusView = fragment.loadingStatusView
                    if (loadingStatusView != null) {
                        loadingStatusView.hide()
                    }
                    val scrollView = fragment.bookDetailsScrollView
                    if (scrollView != null) {
                        scrollView.show()
                    }
                } else if (resource is Resource.Error<*>) {
                    val errorView = fragment.loadingStatusView
                    if (errorView != null) {
                        // The error message is passed to the status view and the details stay
                        // hidden.
                        errorView.showError(resource.message, true)
                    }
                    val scrollView = fragment.bookDetailsScrollView
                    if (scrollView != null) {
                        scrollView.hide()
                    }
                }
                return Unit
            }
            12 -> {
                val service = (value as ServiceSelectedEvent).service
                val viewModel = target as PremiumLandingViewModel
                viewModel.selection.service = service
                return Unit
            }
            13 -> {
                // The event is only type-checked. Any service selection resets the library to
                // loading and then requests a refresh.
                value as ServiceSelectedEvent
                val viewModel = target as MyLibraryViewModel
                // The loading state is posted before the refresh event, so observers see loading
                // first.
                viewModel.libraryState.onNext(Resource.Loading())
                viewModel.refreshEvents.onNext(Unit)
                return Unit
            }
            14 -> {
                // The resource content is ignored. Any update triggers a rebuild of the hub items.
                value as Resource<*>
                val viewModel = target as HubViewModel
                viewModel.buildHubItems()
                return Unit
            }
            15 -> {
                val error = value as Throwable?
                Logger.d(error)
                val viewModel = target as SearchViewModel
                val resultsLiveData = viewModel.results
                resultsLiveData.k(
                    if (resultsLiveData.value != null) {
                        val message = viewModel.stringProvider.getString(R.string.error_contacting_server)
                        val currentResults = viewModel.results.value
                        val resultsList = currentResults?.data
                        Resource.error(message, true, resultsList, false)
                    } else {
                        null
                    }
                )
                return Unit
            }
