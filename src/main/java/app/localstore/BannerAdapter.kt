/*
 * Builds one promotional banner card per HubItem for a RecyclerView, choosing layout, content,
 * size and click handler by the item's subtype. getItemViewType returns the position, so every
 * position gets its own view type. onCreateViewHolder does all the work, reading the banner at
 * that index, and onBindViewHolder stays empty. Trial and onboarding cards come from presenter
 * objects through createBannerView; the other cards are inflated here and sized with
 * computeBannerWidth. An unhandled subtype, or a presenter that returns no view, makes creation
 * throw IllegalArgumentException.
 */
package app.localstore

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.books2.BookItem
import clicks.BannerClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.newspaperview.MultiActionClickListener
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BannersHolder
import app.text.util.DeviceInfo
import app.di5.AppContainer
import app.bitmap.transform.TopCropInsideTransformation
import listeners.ActionClickListener
import app.trial.TrialStateHandler
import app.common.isNightMode
import app.analytics3.AnalyticsListener
import app.analytics3.CompositeAnalyticsTracker
import viewext.inflate2

class BannerAdapter(val banners: List<HubItem>) :
    RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
    @JvmField
    val analytics: CompositeAnalyticsTracker = AppContainer.instance.connectionState
    /**
     * Starts null; it is exposed both as a Java field and through getPublicationsView.
     */
    @JvmField
    var publicationsView: BannersHolder? = null

    // The same two in the call form other Java callers use (the fields stay for the field readers).
    fun getAnalytics(): CompositeAnalyticsTracker = analytics

    fun getPublicationsView(): BannersHolder? = publicationsView

    override fun getItemCount(): Int {
        return banners.size
    }

    /**
     * Using the position as view type means a holder is only reused for the same position. The
     * empty onBindViewHolder relies on this, because each view is filled once, in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // viewType equals the position, so this is the banner of the row being created. The cases
        // are checked in order and the first matching subtype wins.
        val banner = banners[viewType]
        val bannerView: View? = when {
            // Code 1 selects the trial banner presenter and code 2 the nullable
            // serviceLocatorOrNull inside createBannerView.
            banner is HubItem.TrialBanner ->
                createBannerView(parent, 1)

            banner is HubItem.OpenOnboardingBanner ->
                createBannerView(parent, 2)

            // The gift card shows fixed title, description and image resources; nothing is read
            // from the item.
            banner is HubItem.GiftBanner -> {
                val inflater = LayoutInflater.from(parent.context)
                val context = parent.context
                val bannerView = inflater.inflate(R.layout.promo_banner_card, parent, false)
                val textContainer: View = bannerView.findViewById(R.id.llTextContainer)
                val titleTextView: TextView = bannerView.findViewById(R.id.titleTextView)
                val descriptionTextView: TextView =
                    bannerView.findViewById(R.id.descriptionTextView)
                val backgroundImage: ImageView = bannerView.findViewById(R.id.backgroundImage)
                val cardRoot: ConstraintLayout =
                    bannerView.findViewById(R.id.cardRootConstraintLayout)

                // Night mode puts the overlay color behind the text and day mode the secondary
                // variant color; the Braze card below repeats this choice.
                textContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        textContainer.context, if (textContainer.context.isNightMode()) {
                            com.evsanor.pressreader.android.R.color.colorOverlays
                        } else {
                            com.evsanor.pressreader.android.R.color.colorSecondaryVariant
                        }
                    )
                )
                titleTextView.setText(R.string.hotspot_complementary_reading_title)
                descriptionTextView.setText(R.string.hotspot_enable_location)
                backgroundImage.setImageResource(R.drawable.location_services_img)

                // Inside a ListView the card fills the width and wraps its height. In any other
                // parent it gets the computed banner width and the fixed promo banner height.
                val params = if (parent is ListView) {
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    FrameLayout.LayoutParams(
                        computeBannerWidth(context),
                        context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
                    )
                }
                cardRoot.layoutParams = params
                bannerView.setOnClickListener(
                    ActionClickListener(
                        1, parent, this
                    )
                )
                bannerView
            }

            banner is HubItem.BooksBanner -> {
                val books = banner.booksForBanner
                val bannerView = parent.inflate2(R.layout.books_promo_banner, parent, false)
                val bookLayout =
                    bannerView.findViewById<ConstraintLayout>(R.id.booksCardRootRelativeLayout)
                val context = parent.context
                val params = FrameLayout.LayoutParams(
                    computeBannerWidth(context),
                    parent.context.resources.getDimensionPixelOffset(
                        R.dimen.publication_promo_banner_height
                    )
                )
                bookLayout.layoutParams = params

                // All four cover slots start hidden, and only slots that receive a book are shown
                // again. With fewer books than slots, the trailing slots stay GONE.
                val bookImages = arrayOf<View>(
                    bannerView.findViewById(R.id.imageView),
                    bannerView.findViewById(R.id.imageView2),
                    bannerView.findViewById(R.id.imageView3),
                    bannerView.findViewById(R.id.imageView4)
                )
                for (imageView in bookImages) {
                    imageView.visibility = View.GONE
                }

                val maxVisibleBooks = bookImages.size
                // Phones show three covers and tablets all four, so visibleBooks - 1 is never
                // zero.
                val visibleBooks = if (DeviceInfo.isTablet()) {
                    maxVisibleBooks
                } else {
                    maxVisibleBooks - 1
                }
                val imageWidth = parent.context.resources.getDimensionPixelOffset(
                    R.dimen.publications_promo_banner_book_thumbnail_width
                )
                val margin =
                    parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_book_horizontal_padding)
                // Covers overlap so that all visible ones fit into the card width
                val overlap =
                    (imageWidth * visibleBooks - (params.width - margin * 2)) / (visibleBooks - 1)
                for ((imageIndex, image) in bookImages.take(visibleBooks).withIndex()) {
                    // Example: 100 px covers, three visible, a 280 px card and 10 px padding give
                    // (300 - 260) / 2 = 20. Each cover after the first then overlaps its neighbour
                    // by 20 px. A 400 px card gives -40, which becomes a 40 px gap. The division
                    // truncates.
                    if (imageIndex > 0) {
                        // This params is the cover's own ConstraintLayout params and shadows the
                        // card params above; the first cover keeps its margin.
                        val params = image.layoutParams as ConstraintLayout.LayoutParams
                        params.setMarginStart(-1 * overlap)
                    }

                    val cornerRadius =
                        parent.context.resources.getDimensionPixelOffset(R.dimen.publications_cell_corner_radius)
                            .toFloat()
                    // Each book is cast to BookItem and its previewUrl is loaded with a top crop
                    // and rounded top corners only.
                    if (imageIndex < books.size) {
                        Glide.with(parent.context)
                            .load((books[imageIndex] as BookItem).previewUrl)
                            .transform(
                                TopCropInsideTransformation(),
                                GranularRoundedCorners(cornerRadius, cornerRadius, 0f, 0f)
                            )
                            .into(image as ImageView)
                        image.visibility = View.VISIBLE
                    }
                }
                bannerView.setOnClickListener(
                    MultiActionClickListener(
                        7, this
                    )
                )
                bannerView
            }

            banner is HubItem.PuzzlesBanner -> {
                val puzzles = banner.gameTitles
                val context = parent.context
                val bannerView = LayoutInflater.from(context)
                    .inflate(R.layout.puzzles_promo_banner, parent, false)
                val cardRoot: ConstraintLayout =
                    bannerView.findViewById(R.id.puzzlesCardRoot)
                val params = FrameLayout.LayoutParams(
                    computeBannerWidth(context),
                    context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
                )
                cardRoot.layoutParams = params

                val titleTextView: TextView = bannerView.findViewById(R.id.titleTextView)
                titleTextView.text =
                    context.getString(R.string.puzzles_banner_title, context.getString(R.string.app_label))
                // An already laid-out title is fitted at once. Otherwise the listener fits it on
                // every layout of the title. Later calls change nothing once every word fits,
                // because fitTitleText only sets a size that shrank.
                if (ViewCompat.isLaidOut(titleTextView) && !titleTextView.isLayoutRequested) {
                    fitTitleText(titleTextView)
                } else {
                    titleTextView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                        fitTitleText(v as TextView)
                    }
                }
                val thumbnailViews = arrayOf<View>(
                    bannerView.findViewById(R.id.thumbnail1),
                    bannerView.findViewById(R.id.thumbnail2),
                    bannerView.findViewById(R.id.thumbnail3),
                    bannerView.findViewById(R.id.thumbnail4),
                    bannerView.findViewById(R.id.thumbnail5),
                    bannerView.findViewById(R.id.thumbnail6)
                )
                val cornerRadius =
                    context.resources.getDimensionPixelOffset(R.dimen.publication_puzzles_banner_thumbnail_corner_radius)
                // Each of the six slots shows the cover of the game at the same index. A missing
                // game or a null coverUrl makes the slot INVISIBLE, so it still takes its space,
                // unlike the GONE book slots.
                for ((index, view) in thumbnailViews.withIndex()) {
                    val imageView = view as ImageView
                    val url = puzzles.getOrNull(index)?.coverUrl
                    if (url == null) {
                        imageView.visibility = View.INVISIBLE
                    } else {
                        Glide.with(context)
                            .load(url)
                            .transform(CenterCrop(), RoundedCorners(cornerRadius))
                            .into(imageView)
                    }
                }
                bannerView.setOnClickListener(
                    BannerClickListener(5, this)
                )
                bannerView
            }

            banner is HubItem.BrazeBanner -> {
                val brazeBanner = banner
                val bannerView =
                    parent.inflate2(R.layout.layout_braze_banner, parent, false)
                val llTextContainer: View = bannerView.findViewById(R.id.llTextContainer)
                val tvTitle: TextView = bannerView.findViewById(R.id.tvTitle)
                val tvDescription: TextView = bannerView.findViewById(R.id.tvDescription)
                val ivBanner: ImageView = bannerView.findViewById(R.id.ivBanner)
                val root: ViewGroup = bannerView.findViewById(R.id.root)

                val params = FrameLayout.LayoutParams(
                    computeBannerWidth(parent.context),
                    parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
                )
                root.layoutParams = params
                llTextContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        llTextContainer.context, if (llTextContainer.context.isNightMode()) {
                            com.evsanor.pressreader.android.R.color.colorOverlays
                        } else {
                            com.evsanor.pressreader.android.R.color.colorSecondaryVariant
                        }
                    )
                )
                tvTitle.text = brazeBanner.title
                tvDescription.text = brazeBanner.description
                // An empty imageUrl skips loading into ivBanner.
                if (brazeBanner.imageUrl.isNotEmpty()) {
                    Glide.with(parent.context)
                        .asDrawable()
                        .load(brazeBanner.imageUrl)
                        .transform(CenterCrop())
                        .into(ivBanner)
                }
                // A null actionUrl leaves the card without a click listener.
                brazeBanner.actionUrl?.let { url ->
                    bannerView.setOnClickListener(
                        com.braze.ui.inappmessage.BrazeBannerClickListener(this, brazeBanner, url, 2)
                    )
                }
                bannerView
            }

            else -> null
        }

        // A null view, from the else branch or from createBannerView, ends in
        // IllegalArgumentException naming the banner class.
        return bannerView?.let {
            BannerViewHolder(it)
        } ?: throw IllegalArgumentException("Unknown banner: ${banner.javaClass}")
    }

    /**
     * Nothing to bind: each holder belongs to one position and was filled in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
    }

    companion object {
        // Shrinks the text, not below 12sp, until every single word fits into the line width
        fun fitTitleText(titleTextView: TextView) {
            // Width left for text inside the compound padding. Zero or less means the view has no
            // size yet, and the call returns without changing anything.
            val maxWidth =
                titleTextView.width - titleTextView.compoundPaddingLeft - titleTextView.compoundPaddingRight
            if (maxWidth <= 0) {
                return
            }
            val text = titleTextView.text
            val words = text
                .split(Regex("\\s+"))
                .filter { it.isNotEmpty() }
            val paint = titleTextView.paint
            val minTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12f,
                titleTextView.resources.displayMetrics
            )
            val initialTextSize = titleTextView.textSize
            var currentSize = initialTextSize
            // Each pass sets the paint to currentSize and measures every word; the first word
            // wider than maxWidth drops the size by one pixel and restarts. Example: starting at
            // 48 px with 12sp equal to 36 px, a word that never fits walks the size down to 36 px,
            // where the loop condition stops.
            outer@ while (currentSize > minTextSize) {
                paint.textSize = currentSize
                if (words.isEmpty()) {
                    break
                }
                for (word in words) {
                    if (paint.measureText(word) > maxWidth) {
                        currentSize--
                        continue@outer
                    }
                }
                break
            }
            // Measuring changed the TextView's own paint, so its size is restored first.
            // setTextSize is called only when the size shrank, which keeps repeated listener calls
            // from setting the size again.
            paint.textSize = initialTextSize
            if (currentSize < initialTextSize) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize)
            }
        }

        fun createBannerView(
            parent: ViewGroup,
            bannerType: Int
        ): View? {
            // Code 1 uses the trial banner presenter, code 2 serviceLocatorOrNull and any other
            // code serviceLocator. A null presenter fails requireNotNull with
            // IllegalArgumentException.
            val bannerPresenter: TrialStateHandler? = when (bannerType) {
                1 -> {
                    AppContainer.instance.trialBannerPresenter
                }

                2 -> {
                    AppContainer.instance.serviceLocatorOrNull
                }

                else -> {
                    AppContainer.instance.serviceLocator
                }
            }
            requireNotNull(bannerPresenter) { "BannerPresenter is null" }
            val fragmentStateInsets = object {}
            val bannerView =
                bannerPresenter.createView(parent, fragmentStateInsets, AnalyticsListener.HomeTab.Publications)
            // A returned view is set to wrap its width. Without a view this returns null, which
            // onCreateViewHolder turns into an exception.
            if (bannerView != null) {
                bannerView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                return bannerView
            }
            return null
        }

        fun computeBannerWidth(context: Context): Int {
            // The smaller side of the real display is used, so the result is the same in both
            // orientations. The banner is two publication cells wide plus one spacing. On phones
            // the two-cell part is capped at the screen width minus four spacings. Example: 300 px
            // cells, 16 px spacing and a 540 px screen give min(600, 476) + 16 = 492 on a phone
            // and 616 on a tablet.
            val size = DeviceInfo.getRealDisplaySize(context)
            val screenWidth = Math.min(size.x, size.y)
            val minBannerWidth =
                context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            val marginHorizontal =
                context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            val bannerWidth = minBannerWidth * 2
            return if (DeviceInfo.isTablet()) {
                bannerWidth + marginHorizontal
            } else {
                Math.min(bannerWidth, screenWidth - marginHorizontal * 4) + marginHorizontal
            }
        }
    }

    /**
     * Plain holder: all content is set before the view is wrapped.
     */
    inner class BannerViewHolder : RecyclerView.ViewHolder {
        constructor(view: View) : super(view)
    }
}
