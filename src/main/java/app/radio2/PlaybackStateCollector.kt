/*
 * While the lifecycle owner is resumed, each RadioState emission is written into the fragment's
 * binding: play, buffering and speed controls, timeline length and visibility, and, when the state
 * carries a new article change, the byline or logo, the article switcher page, the preview and the
 * pager position. PlaybackStateCollector restarts the inner collection whenever the owner
 * re-enters RESUMED, and ArticleStateCollector builds a fresh ArticleStateUpdater for each state.
 * The updaters keep nothing themselves: the last applied article change is held in
 * fragment.pageHelper, and fragment.previewImageView is reassigned to the page being shown.
 */
package app.radio2

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.arguments.hide
import app.arguments.show
import app.common.AppUtils
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.R
import transition.NoTransition
import transition.SlideDown
import transition.SlideLeft
import transition.SlideRight
import transition.SlideUp
import kotlinx.coroutines.flow.Flow

class PlaybackStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val stateFlow: Flow<RadioState>,
    private val fragment: RadioFragment
) {
    suspend fun collect() {
        // repeatOnLifecycle cancels the block when the owner drops below RESUMED and relaunches it
        // on return, so collection starts over with whatever the flow emits at that point.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ArticleStateCollector(stateFlow, fragment).collect()
        }
    }

    private class ArticleStateCollector(
        private val stateFlow: Flow<RadioState>,
        private val fragment: RadioFragment
    ) {
        suspend fun collect() {
            // Each state gets a new updater; all state that must survive between emissions lives
            // on the fragment.
            stateFlow.collect { ArticleStateUpdater(fragment).invoke(it) }
        }

        private class ArticleStateUpdater(
            private val fragment: RadioFragment
        ) : suspend (RadioState) -> Unit {

            override suspend fun invoke(state: RadioState) {
                val binding = fragment.binding

                // Update playback state
                binding.playerControls.setPlaying(state.isPlaying)
                binding.playerControls.setBuffering(state.isBuffering)
                // ProgressCollector only moves the bar to positions at or below this max.
                binding.timeline.max = state.duration

                // Update timeline visibility
                binding.rtbFrameAnchor.visibility = if (state.isTimelineVisible) View.VISIBLE else View.GONE

                // Update speed button
                binding.playerControls.setSpeed(state.playbackRate)

                // Handle article changes
                val articleChange = state.articleChanged
                // Compared by reference, so the same change object repeated in later states is
                // applied once, and a null change leaves the article views untouched.
                if (articleChange != null && articleChange !== fragment.pageHelper) {
                    fragment.pageHelper = articleChange
                    val transition = articleChange.transition
                    // Without a transition the current page is updated in place
                    val nextView = if (transition != NoTransition) {
                        // The hidden page that showNext below will bring into view.
                        binding.articleSwitcher.nextView
                    } else {
                        binding.articleSwitcher.currentView
                    }

                    val item = articleChange.item
                    val title = item.title
                    // Prefer the explicit subtitle, then the article's byline, then the title
                    val subtitle = if (item.subtitle.length > 0) {
                        item.subtitle
                    } else {
                        val article = item.article
                        if (article != null) {
                            val bylines = article.byline
                            if (bylines != null) {
                                val formatted = AppUtils.formatByline(bylines)
                                // The byline is used only if it formats to non-empty text; for
                                // example an empty subtitle with a byline that formats to "" falls
                                // back to the title.
                                if (formatted != null && formatted.length > 0) {
                                    AppUtils.formatByline(article.byline)
                                } else {
                                    title
                                }
                            } else {
                                title
                            }
                        } else {
                            title
                        }
                    }
                    binding.bylineText.text = subtitle

                    val context = fragment.requireContext()
                    // The logo URL comes from the primary or secondary image field depending on
                    // the app variant.
                    val imageUrl = if (AppUtils.isPrimaryVariant(context)) {
                        item.primaryImageUrl
                    } else {
                        item.secondaryImageUrl
                    }
                    // With a URL the logo replaces the byline text; if Glide reports a failure,
                    // the listener swaps them back so the byline is visible again.
                    if (!(imageUrl).isNullOrEmpty()) {
                        val logoImage = binding.logoImage
                        logoImage.show()
                        binding.bylineText.hide()
                        val request = Glide.with(logoImage).load(imageUrl)
                        val listener = ImageLoadListener<Drawable>()
                        // Runs later, after loading fails, so it reads fragment.binding at that
                        // time.
                        listener.onLoadFailed = {
                            fragment.binding.bylineText.show()
                            fragment.binding.logoImage.hide()
                        }
                        request.listener(listener).into(logoImage)
                    } else {
                        binding.bylineText.show()
                        binding.logoImage.hide()
                    }

                    if (nextView != null) {
                        val titleView = nextView.findViewById<TextView>(R.id.article_preview_title)
                        if (titleView != null) {
                            titleView.text = title
                        }
                    }
                    // The page's preview image is cleared and hidden, and the reference is stored
                    // on the fragment; it is null when nextView or the view is missing.
                    val previewImage = nextView?.findViewById<ImageView>(R.id.article_preview_image)
                    if (previewImage != null) {
                        previewImage.setImageBitmap(null)
                        previewImage.visibility = View.GONE
                    }
                    fragment.previewImageView = previewImage

                    val preview = fragment.pagePreview
                    if (preview != null) {
                        preview.setArticle(item)
                        // updateFog runs only when the preview drawable has a positive intrinsic
                        // height, so a missing or zero-height image skips it.
                        val height = preview.pagePreview.drawable?.intrinsicHeight
                        if (height != null && height > 0) {
                            preview.updateFog()
                        }
                    }

                    // Animations are set before showNext so they apply to this switch; a
                    // transition value other than the four slides keeps whatever animations were
                    // set last.
                    if (transition != NoTransition) {
                        if (transition == SlideLeft) {
                            binding.articleSwitcher.setInAnimation(fragment.activity, R.anim.slide_left_in_750ms)
                            binding.articleSwitcher.setOutAnimation(fragment.activity, R.anim.slide_left_out_750ms)
                        } else if (transition == SlideRight) {
                            binding.articleSwitcher.setInAnimation(fragment.activity, R.anim.slide_right_in_750ms)
                            binding.articleSwitcher.setOutAnimation(fragment.activity, R.anim.slide_right_out_750ms)
                        } else if (transition == SlideUp) {
                            val switcher = binding.articleSwitcher
                            switcher.setInAnimation(switcher.context, R.anim.slide_up_in)
                            switcher.setOutAnimation(switcher.context, R.anim.slide_up_out)
                        } else if (transition == SlideDown) {
                            val switcher = binding.articleSwitcher
                            switcher.setInAnimation(switcher.context, R.anim.slide_down_in)
                            switcher.setOutAnimation(switcher.context, R.anim.slide_down_out)
                        }
                        binding.articleSwitcher.showNext()
                    }

                    // Keeps the pager on the playlist's current index, falling back to 0 when
                    // there is no playlist.
                    binding.pager.currentItem = fragment.viewModel.playlist?.currentIndex() ?: 0
                }
            }

        }
    }
}
