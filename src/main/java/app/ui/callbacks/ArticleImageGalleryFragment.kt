/*
 * A fragment that shows a list of image URLs as pages in a ViewPager, with prev, next and play
 * controls and a control bar whose alpha is animated. The inner adapter inflates one
 * TouchImageView page per URL and queues a scaled load for it. It also reports an analytics event
 * when the first or last page is created. Arguments are read lazily from the fragment's arguments,
 * and missing values become empty strings. navigateToPage moves between pages through
 * animateSlide, which performs a fake drag across the pager's width instead of setting currentItem
 * directly.
 */
package app.ui.callbacks

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import app.callbacks3.ReaderRunnable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import app.article.PageMedia
import app.article2.ViewClickListener
import app.callbacks4.PanelCallback
import app.callbacks6.SwitchClickListener
import app.di5.AppContainer
import app.fragments.BaseBindingFragment
import app.imageloader.ImageLoaderManager
import app.imageloader.ScaledImageTask
import app.insets.installInsetsListener
import app.reader.shared.lib.BaseActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.newspaperview.databinding.ArticleRichMediaImageGalleryBinding
import com.evsanor.pressreader.android.view.TouchImageView
import pager.BasePagerAdapter

class ArticleImageGalleryFragment : BaseBindingFragment<ArticleRichMediaImageGalleryBinding>() {

    /**
     * Null until bindView runs, which sets it to PanelCallback(3, this fragment).
     */
    var pageListener: PanelCallback? = null
    /**
     * Passed to every ScaledImageTask the adapter submits.
     */
    var pageNumber: Int = 0
    /**
     * navigateToPage treats pageCount - 1 as the last index, so it has to match the adapter's item
     * count for forward moves to stop at the end.
     */
    var pageCount: Int = 0
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    inner class ImageGalleryAdapter(
        private val imageUrls: ArrayList<String>
    ) : BasePagerAdapter() {
        // Holds the view that the pager last reported as primary.
        var currentView: View? = null

        override fun getCount(): Int {
            return imageUrls.size
        }

        // The object passed here is the one instantiateItem returned, which is the page view
        // itself.
        override fun setPrimaryItem(container: ViewPager, obj: Any) {
            currentView = obj as View
        }

        // instantiateItem returns the view as its key, so an identity check pairs a page with its
        // key.
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun instantiateItem(container: ViewPager, position: Int): Any {
            // The view is inflated unattached and then added by hand, so it enters the container
            // exactly once and destroyItem can remove it.
            val view = LayoutInflater.from(container.context).inflate(R.layout.article_image, container, false)
            container.addView(view)

            val image = view.findViewById<TouchImageView>(R.id.image)
            image.setOnDoubleTapListener(TapListener(this@ArticleImageGalleryFragment))

            // Events fire when a page is created, and ViewPager also creates the pages next to the
            // visible one. With a single image, size - 1 is 0, so the first branch matches and
            // "complete" is never sent.
            when (position) {
                0 -> {
                    analyticsTracker.trackIssueOpened(
                        PageMedia.MediaType.imageGallery,
                        "firstStart",
                        lazyPublicationId.value as String,
                        lazyIssueId.value as String,
                        lazyArticleId.value as String,
                    )
                }
                imageUrls.size - 1 -> {
                    analyticsTracker.trackIssueOpened(
                        PageMedia.MediaType.imageGallery,
                        "complete",
                        lazyPublicationId.value as String,
                        lazyIssueId.value as String,
                        lazyArticleId.value as String,
                    )
                }
            }

            // The load is queued on the shared ImageLoaderManager and fills the image view once it
            // completes.
            ImageLoaderManager.getInstance().submit(ScaledImageTask(image, imageUrls[position], pageNumber))
            return view
        }

        // Mirrors the addView in instantiateItem.
        override fun destroyItem(container: ViewPager, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Each of these lazies reads its argument once, on first access. If the arguments or the key
     * are missing, the value is an empty string.
     */
    val lazyPublicationTitle = lazy {
        (arguments?.getString(BaseActivity.EXTRA_PUBLICATION_TITLE) ?: "")
    }

    private val lazyPublicationId = lazy {
        (arguments?.getString(BaseActivity.EXTRA_PUBLICATION_ID) ?: "")
    }

    private val lazyIssueId = lazy {
        (arguments?.getString(BaseActivity.EXTRA_ISSUE_ID) ?: "")
    }

    private val lazyArticleId = lazy {
        (arguments?.getString(BaseActivity.EXTRA_ARTICLE_ID) ?: "")
    }

    /**
     * Fetched from the AppContainer singleton when the fragment is constructed.
     */
    private val analyticsTracker = AppContainer.getInstance().analyticsTracker

    /** The tracker and the gallery's arguments, as the playback controls report them. */
    val analytics get() = analyticsTracker
    val publicationTitle: String get() = lazyPublicationTitle.value
    /**
     * Returns the lazyIssueId value.
     */
    val issueDate: String get() = lazyIssueId.value
    /**
     * Returns the lazyArticleId value.
     */
    val articleTitle: String get() = lazyArticleId.value

    /** Fades the playback bar out once an image has been shown for a while. */
    val sessionListener = Runnable { toggleOverlayAlpha() }
    /**
     * Returns the same instance as sessionListener, so posting through one name and removing
     * through the other both refer to a single Runnable.
     */
    val hideBarsRunnable: Runnable
        get() = sessionListener

    /** Waits for the current image: once it is there the bar hides after 3 s (ReaderRunnable 3). */
    val checkReadyRunnable = ReaderRunnable(3, this)
    /**
     * An alias for mainHandler.
     */
    val handler: Handler
        get() = mainHandler

    /**
     * Supplies the factory object below as the inflater for the binding.
     */
    override val bindingInflater get() = ArticleGalleryBindingFactory

    override fun bindView(binding: ArticleRichMediaImageGalleryBinding) = binding.bindView()

    @JvmName("bindGalleryView")
    @SuppressLint("RestrictedApi", "ClickableViewAccessibility")
    fun ArticleRichMediaImageGalleryBinding.bindView() {
        // Each control gets a listener built from this fragment and a numeric code. The play
        // listener also receives its own button.
        pageListener = PanelCallback(3, this@ArticleImageGalleryFragment)

        playbackControlPrev.setOnClickListener(ViewClickListener(4, this@ArticleImageGalleryFragment))

        playbackControlNext.setOnClickListener(app.callbacks4.ActionClickListener(1, this@ArticleImageGalleryFragment))

        playbackControlPlay.setOnClickListener(ActionClickListener(0, this@ArticleImageGalleryFragment, playbackControlPlay))

        // A global layout listener runs on every layout pass of the root until it is removed.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(RoundedDrawer(this@bindView, this@ArticleImageGalleryFragment))

        // The nullable view bindings mean these views are absent in at least one layout variant.
        // When present, both use SwitchClickListener code 2.
        dialogBackground?.let { view ->
            view.setOnClickListener(SwitchClickListener(2, this@ArticleImageGalleryFragment))
        }

        ivClose?.let { view ->
            view.setOnClickListener(SwitchClickListener(2, this@ArticleImageGalleryFragment))
        }

        rootView.installInsetsListener()
    }

    /**
     * If alpha is exactly 1, the bar animates from 1 to 0. Any other value animates from 0 to 1.
     * For example, a bar at 0.4 in the middle of a fade jumps to 0 and then rises to 1 over 500
     * ms.
     */
    fun toggleOverlayAlpha() {
        binding.playbackControlBar.apply {
            ObjectAnimator.ofFloat(this, "alpha",
                (if (alpha.compareTo(1f) == 0) 1f else 0f), (if (alpha.compareTo(1f) == 0) 0f else 1f)).setDuration(500L).start()
        }
    }

    /**
     * Only moveBy values of 1 and -1 act, and any other value is ignored. With pageCount 5 and
     * current 4, a forward move is skipped, as is a back move from 0.
     */
    fun navigateToPage(moveBy: Int) {
        with(binding.articleGallery) {
            val current = currentItem
            when (moveBy) {
                1 -> if (current != pageCount - 1) animateSlide(this, true)
                -1 -> if (current != 0) animateSlide(this, false)
            }
        }
    }

    companion object {
        @JvmStatic
        fun animateSlide(pager: ViewPager, isFront: Boolean) {
            // The animated value runs from 0 to the pager width, so the drag covers one full page.
            val animator = ValueAnimator.ofInt(0, pager.width)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Only a completed slide refreshes the adapter. A cancelled one just calls
                // pager.endFakeDrag().
                override fun onAnimationEnd(animation: Animator) {
                    pager.endFakeDrag()

                    pager.adapter?.notifyDataSetChanged()
                }

                override fun onAnimationCancel(animation: Animator) {
                    pager.endFakeDrag()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                // Each update drags by the change since the last frame, so the drags add up to the
                // width. With a width of 1080 and values 0, 300 and 1080, the drags are 300 and
                // then 780.
                var oldValue = 0
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val value = animation.animatedValue as Int
                    val delta = value - oldValue
                    oldValue = value
                    // A forward move drags by negative amounts, the way a leftward swipe brings in
                    // the next page.
                    val dir = if (isFront) -1 else 1
                    pager.beginFakeDrag()
                    pager.fakeDragBy((dir * delta).toFloat())
                }
            })
            animator.duration = 750L
            // The drag begins before the animator starts, so the first update already has a fake
            // drag in progress.
            pager.beginFakeDrag()
            animator.start()
        }
    }

    /**
     * Matches the (inflater, parent, attach) signature that bindingInflater expects. It inflates
     * without attaching and adds the root itself only when attach is true and a parent exists.
     */
    object ArticleGalleryBindingFactory : (LayoutInflater, ViewGroup?, Boolean) -> ArticleRichMediaImageGalleryBinding {
        override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ArticleRichMediaImageGalleryBinding {
            val root = inflater.inflate(R.layout.article_rich_media_image_gallery, parent, false)
            if (attach) parent?.addView(root)
            return ArticleRichMediaImageGalleryBinding.bind(root)
        }
    }
}
