/*
 * Binds a CoverCell to an inflated cover layout: a thumbnail loaded with Glide (or a fake cover
 * with title and author when there is no URL), an optional control panel with title, date, author
 * and download progress, and a rotated corner ribbon. bindModel is the entry point and reads the
 * public flags, so they must be set before it is called. It resets the previous Glide load and
 * download binding, then binds the thumbnail, the ribbon and the panel. While attached, the view
 * listens for Emitter events on the bus and reruns updateRibbon for the currently bound model;
 * detaching cancels that subscription.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import io.reactivex.Flowable
import app.bus.EventBus
import com.evsanor.pressreader.android.R
import app.text.util.DeviceInfo
import app.download3.LibraryDocument
import app.onboarding.WatermarkDrawable
import app.events.Emitter
import app.thumbnail.GlideAppModule
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.cos
import listeners.ThumbnailLoadListener
import app.publications.CoverCell
import app.library4.ConfirmFlag
import theme.ThemeAttrResolver
import app.bitmap.transform.FixedSizeBitmapTransform
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

open class ThumbnailView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /** Built in code (the adapters), without layout attributes. */
    constructor(context: Context) : this(context, null)

    /**
     * One WatermarkDrawable is shared by every instance and used both as the initial image and as
     * Glide's placeholder.
     */
    companion object {
        @JvmStatic
        val logoDrawable = WatermarkDrawable()
    }

    /**
     * Read from init while the base class is still being built, so an override must return a value
     * that does not depend on subclass fields.
     */
    open val layoutId get() = R.layout.thumbnail_view

    /**
     * Bus subscription created in onAttachedToWindow and cancelled in onDetachedFromWindow.
     */
    private var request: io.reactivex.internal.subscribers.LambdaSubscriber<*>? = null

    /**
     * Last bound cell; ribbon refreshes on attach and on bus events use it, and do nothing while
     * it is null.
     */
    private var model: CoverCell? = null
    /**
     * When false, bindThumbnail resizes the image view to the model's thumbnail width and height.
     */
    var thumbnailSizeExplicit = false
    /**
     * Makes the title row show the date text and hides the separate date row.
     */
    var replaceTitleWithDate = false
    var showAuthor = false

    /**
     * Shown center-cropped in place of the image when the model has no thumbnail URL.
     */
    @DrawableRes
    var fakeThumbnailBackground: Int? = null
    var fakeThumbnailName = false
    var fakeThumbnailAuthor = false

    /** The adapters' names for the two flags above. */
    @set:JvmName("setIsFakeThumbnailName")
    var isFakeThumbnailName: Boolean
        get() = fakeThumbnailName
        set(value) { fakeThumbnailName = value }
    @set:JvmName("setIsFakeThumbnailAuthor")
    var isFakeThumbnailAuthor: Boolean
        get() = fakeThumbnailAuthor
        set(value) { fakeThumbnailAuthor = value }
    /**
     * Selects FixedSizeBitmapTransform at the model's thumbnail size instead of the model-driven
     * transformation.
     */
    var thumbnailFitXy = false
    /**
     * These flags are read only inside bindModel, so changing one takes effect on the next bind.
     */
    var showControlPanel = true
    var showTitle = true
    var showDate = true
    var showDownload = true

    // Child views are looked up on every access
    private val thumbnail: ImageView get() = findViewById(R.id.thumbnail)
    private val controlPanel: ConstraintLayout get() = findViewById(R.id.control_panel)
    private val title: TextView get() = findViewById(R.id.title)
    private val date: TextView get() = findViewById(R.id.date)
    private val author: TextView get() = findViewById(R.id.author)
    private val downloadProgress: DownloadProgressView get() = findViewById(R.id.download_progress)
    private val thumbnailTitle: TextView get() = findViewById(R.id.thumbnail_title)
    private val thumbnailAuthor: TextView get() = findViewById(R.id.thumbnail_author)
    private val ribbon: TextView get() = findViewById(R.id.ribbon)

    init {
        // Must run before checkThumbnailSize, which reads the inflated thumbnail's layout params.
        LayoutInflater.from(context).inflate(layoutId, this)
        checkThumbnailSize()
    }

    /**
     * Both dimensions must be set; MATCH_PARENT also counts. For example, width 120px with height
     * WRAP_CONTENT gives false, so bindThumbnail overwrites both dimensions.
     */
    open fun checkThumbnailSize() {
        thumbnailSizeExplicit =
            thumbnail.layoutParams.width != LayoutParams.WRAP_CONTENT &&
                thumbnail.layoutParams.height != LayoutParams.WRAP_CONTENT
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Data binding
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////
    open fun bindModel(model: CoverCell) {
        // Stored first so that ribbon refreshes from attach and bus events use this cell.
        this.model = model

        // The reset sets the image tag to 0 and cancels any Glide request, so bindThumbnail below
        // starts a fresh load even for the same URL.
        resetThumbnail()
        bindThumbnail(model)
        updateRibbon(model)

        controlPanel.visibility = if (showControlPanel) View.VISIBLE else View.GONE
        if (showControlPanel) {
            controlPanel.layoutParams.height = LayoutParams.WRAP_CONTENT
            // titleOnly is true only when the title is the sole item: showTitle true, and
            // showDate, showDownload and replaceTitleWithDate all false.
            controlPanel.minimumHeight = ControlBarSizer.measure(
                context,
                showControlPanel && showTitle && !showDate && !showDownload && !replaceTitleWithDate
            )

            // These locals shadow the fields. With showTitle=false, showDate=true and
            // replaceTitleWithDate=true, the title row is shown with date text and the date row is
            // hidden.
            val showTitle = showTitle || (showDate && replaceTitleWithDate)
            // Library documents never get a separate date row.
            val showDate = showDate && !replaceTitleWithDate && model.item !is LibraryDocument
            val showDownload = showDownload

            title.visibility = if (showTitle) View.VISIBLE else View.GONE
            date.visibility = if (showDate) View.VISIBLE else View.GONE
            author.visibility = if (showAuthor) View.VISIBLE else View.GONE

            // Sides: 3 is top, 4 is bottom
            controlPanel.run {
                // Clones the panel's current constraints, rewires only the date view's top and
                // bottom, and applies the result back.
                val constraintSet = ConstraintSet()
                constraintSet.clone(this)

                constraintSet.clear(R.id.date, 3)
                constraintSet.clear(R.id.date, 4)

                // The date sits under the title. Without a title, it is centered vertically on the
                // download progress view.
                if (showTitle) {
                    constraintSet.connect(R.id.date,
                        3,
                        R.id.title,
                        4,
                    )
                } else {
                    constraintSet.connect(R.id.date,
                        3,
                        R.id.download_progress,
                        3,
                    )
                    constraintSet.connect(R.id.date,
                        4,
                        R.id.download_progress,
                        4,
                    )
                }

                constraintSet.applyTo(this)
            }

            if (showTitle) {
                // This reads the field, not the local. When the field is false, the local was true
                // only because the date replaces the title.
                if (this.showTitle) {
                    this.title.text = model.title
                } else if (replaceTitleWithDate) {
                    this.title.text = model.dateText(context)
                }
                this.title.maxLines = 2
            }

            if (showDate) {
                this.date.text = model.dateText(context)
            }

            if (this.showAuthor) {
                this.author.text = model.authorText()
            }

            // resetThumbnail has already dropped the previous download model and its disposables.
            downloadProgress.visibility = if (showDownload) View.VISIBLE else View.GONE
            if (showDownload) {
                downloadProgress.bindModel(model.downloadModel())
            }

            controlPanel.setOnClickListener {
                model.onControlPanelClick(this)
            }
        }

        // Set even when the control panel is hidden, so the whole cover stays clickable.
        setOnClickListener {
            model.onClick(this)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Ribbon
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////
    fun updateRibbon(model: ConfirmFlag) {
        // RibbonType None hides the ribbon; every other type is laid out and labelled by
        // setupRibbon.
        val ribbonType = model.ribbonType()

        val showSticker = ribbonType != ConfirmFlag.RibbonType.None
        ribbon.visibility = if (showSticker) View.VISIBLE else View.GONE

        if (showSticker) {
            setupRibbon(ribbonType)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Thumbnail
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////
    fun bindThumbnail(model: CoverCell) {
        // These sizes are used as pixel sizes for the layout params and the fixed-size transform,
        // and are checked with Glide's isValidDimensions before any load.
        val aspectW = model.thumbnailWidth
        val aspectH = model.thumbnailHeight

        thumbnail.run {
            if (!thumbnailSizeExplicit) {
                thumbnail.layoutParams.width = aspectW
                thumbnail.layoutParams.height = aspectH
            }

            // Resource 0 clears the image; FIT_CENTER is the default, overridden to CENTER_CROP
            // only for the fake background.
            setImageResource(0)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // Clears overlay text left from the previous binding; ThumbnailLoadListener receives both
        // overlay views when a load runs.
        thumbnailTitle.text = ""

        thumbnailAuthor.text = ""

        val urlString = model.thumbnailUrl()
        // No URL: show the fake background, title and author as enabled, then return without
        // starting a Glide load.
        if (urlString == null) {

            fakeThumbnailBackground?.let {
                thumbnail.setImageResource(it)
                thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            if (fakeThumbnailName) {
                thumbnailTitle.text = model.title
                thumbnailTitle.visibility = View.VISIBLE
            }

            if (fakeThumbnailAuthor) {
                thumbnailAuthor.text = model.authorText()
                thumbnailAuthor.visibility = View.VISIBLE
            }

            return
        }

        thumbnail.run {
            // The tag holds the URL's hash, so calling bindThumbnail again for the same URL skips
            // reloading. Invalid thumbnail dimensions also skip the load, leaving the image
            // cleared.
            if (tag != urlString.hashCode() && com.bumptech.glide.util.Util.isValidDimensions(model.thumbnailWidth, model.thumbnailHeight)) {
                tag = urlString.hashCode()

                setBackgroundResource(R.drawable.publications_placholder)
                setImageDrawable(logoDrawable)

                // Without fitXy, the transformation defers to the model's own transformThumbnail,
                // keyed by the model and URL hashes.
                com.bumptech.glide.Glide.with(this@ThumbnailView.context).asBitmap().load(urlString)
                    .placeholder(logoDrawable)
                    .transform(
                        if (thumbnailFitXy)
                            FixedSizeBitmapTransform(aspectW, aspectH)
                        else
                            ThumbnailTransformation(model, urlString)
                    )
                    .listener(
                        ThumbnailLoadListener(
                            this@ThumbnailView,
                            this@run,
                            thumbnailTitle,
                            thumbnailAuthor
                        )
                    )
                    .into(this@run)

                // Resolves the theme's publicationThumbnailBg attribute, falling back to
                // thumbnail_bg, and replaces the placeholder background set above.
                setBackgroundResource(ThemeAttrResolver.resolveResourceId(
                    this@ThumbnailView.context,
                    R.attr.publicationThumbnailBg,
                    R.drawable.thumbnail_bg
                ))
            }
        }
    }

    /**
     * Tag 0 lets the next bindThumbnail start a load for any URL whose hash is not 0. Clearing
     * downloadProgress's model and disposables detaches it from the previous cell's download
     * updates.
     */
    open fun resetThumbnail() {
        thumbnail.run {
            tag = 0
            setBackgroundResource(0)
            GlideAppModule.clearGlideOnView(this@ThumbnailView.context, this)
            setImageDrawable(null)
        }

        downloadProgress.run {
            model = null
            disposables.clear()
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Ribbon
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////
    open fun setupRibbon(ribbonType: ConfirmFlag.RibbonType) {
        // The ribbon's layout width and height must be fixed pixel sizes, because they feed the
        // translation math below.
        val params = (ribbon.layoutParams as ViewGroup.MarginLayoutParams)

        val rot = params.width
        val hyp = params.height
        val angleA = 45.0 // degrees
        val angleB = 45 // degrees
        val offset = 5 // dp

        // The view is rotated 45 degrees about its top-left corner. For width 100px, height 20px
        // and 5dp=10px, translationX = -70.71 + 14.14 + 10 ≈ -46.6 and translationY = -20.
        ribbon.run {
            translationX =
                (-rot * cos(Math.toRadians(angleA)) + hyp * cos(Math.toRadians(angleA)) + DeviceInfo.dpToPx(offset)).toFloat()
            translationY = (-hyp).toFloat()
            pivotY = 0f
            pivotX = 0f
            rotation = angleB.toFloat()
        }

        // Both sample types share one label; any other type gets empty text.
        val text = when (ribbonType) {
            ConfirmFlag.RibbonType.Free -> resources.getString(R.string.ribbon_free)
            ConfirmFlag.RibbonType.SampleIssue -> resources.getString(R.string.ribbon_sample)
            ConfirmFlag.RibbonType.SampleBook -> resources.getString(R.string.ribbon_sample)
            ConfirmFlag.RibbonType.New -> resources.getString(R.string.ribbon_new)
            ConfirmFlag.RibbonType.Sponsored -> resources.getString(R.string.ribbon_sponsored)
            else -> ""
        }

        ribbon.text = text
        ribbon.isAllCaps = true

        // Only SampleBook gets its own color; every other type uses the main green.
        val bgId = when (ribbonType) {
            ConfirmFlag.RibbonType.SampleBook -> R.color.ribbon_book_sample_background
            else -> R.color.pressreader_main_green
        }

        ribbon.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, bgId))
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The ribbon is refreshed on attach and then on every Emitter event, using whichever model
        // is bound at that time.
        model?.let { updateRibbon(it) }

        // Bus events are observed on the main thread, because the handler touches views. The
        // subscription is cast so that it can be cancelled on detach.
        request = EventBus.listen(Emitter::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
            .subscribe {
                model?.let { updateRibbon(it) }
            } as io.reactivex.internal.subscribers.LambdaSubscriber<*>
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // request is not nulled; the next attach overwrites it with a new subscription.
        request?.let(io.reactivex.internal.subscriptions.SubscriptionHelper::cancel)
    }

    /**
     * The model is held weakly: once it is collected, transform returns the input bitmap
     * unchanged. The bitmap pool and output sizes are not used.
     */
    private class ThumbnailTransformation(
        model: CoverCell,
        drawable: Any
    ) : BitmapTransformation() {

        private val transformationKey = "PR_ThumbnailTransformation"
        private val keyBytes = transformationKey.toByteArray(com.bumptech.glide.load.Key.CHARSET)

        private val modelRef = WeakReference<ConfirmFlag>(model)
        private val modelHash = model.hashCode()
        private val drawableHash = drawable.hashCode()

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The disk cache key is the constant name followed by each hash as 4 big-endian bytes,
            // matching the fields used by equals and hashCode.
            messageDigest.update(keyBytes)
            messageDigest.update(ByteBuffer.allocate(4).putInt(modelHash).array())
            messageDigest.update(ByteBuffer.allocate(4).putInt(drawableHash).array())
        }

        override fun transform(
            pool: com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap =
            modelRef.get()?.transformThumbnail(toTransform) ?: toTransform

        /**
         * Two transformations are equal when their model hashes and URL hashes match, which lets
         * Glide reuse cached results across binds.
         */
        override fun equals(o: Any?): Boolean =
            o is ThumbnailTransformation && modelHash == o.modelHash && drawableHash == o.drawableHash

        override fun hashCode(): Int =
            (transformationKey.hashCode() * 31 + modelHash) * 31 + drawableHash
    }

    /**
     * titleOnly takes priority over font scale. With titleOnly false, fontScale 1.3 picks the
     * large-font height, while 1.15 picks the standard height.
     */
    object ControlBarSizer {

        fun measure(
            context : Context,
            titleOnly: Boolean
        ) : Int {
            val fontScale = context.resources.configuration.fontScale
            val dimensRes = when {
                titleOnly -> R.dimen.thumbnail_control_bar_title_only_height
                fontScale >= 1.3f -> R.dimen.thumbnail_control_bar_height_large_font
                else -> R.dimen.thumbnail_control_bar_height
            }

            // getDimensionPixelOffset truncates the scaled dimension to whole pixels.
            return context.resources.getDimensionPixelOffset(dimensRes)
        }
    }
}
