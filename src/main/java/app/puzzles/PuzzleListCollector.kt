/*
 * Renders the state of a puzzle title's detail into the views of a PuzzleTitleFragment for as long
 * as the owner stays resumed. Each time RESUMED is reached, a new resume collector is started on
 * the StateFlow. Every value it receives goes to a fresh renderer, which switches the loading
 * status, list and play button between loading, error, empty and content. The renderer keeps no
 * state of its own. To skip work that has already been done, it reads a view tag holding the
 * current cover URL and fields of the header and footer adapters.
 */
package app.puzzles

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.arguments.hide
import app.arguments.show
import app.onboarding.WatermarkDrawable
import app.ui2.Resource
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import puzzles2.GameTitleDetail
import java.util.Locale

internal class PuzzleListCollector(
    private val owner: LifecycleOwner,
    private val flow: StateFlow<Resource<GameTitleDetail>>,
    private val fragment: PuzzleTitleFragment,
) {

    /**
     * repeatOnLifecycle suspends until the owner is destroyed. It starts the inner collection on
     * each entry to RESUMED and cancels it on leaving, so nothing renders while the screen is
     * paused.
     */
    suspend fun collect() {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            PuzzleListResumeCollector(flow, fragment).collect()
        }
    }

    internal class PuzzleListResumeCollector(
        private val flow: StateFlow<Resource<GameTitleDetail>>,
        private val fragment: PuzzleTitleFragment,
    ) {
        suspend fun collect() {
            flow.collectLatest {
                PuzzleListRenderer(fragment).render(it)
            }
        }

        private class PuzzleListRenderer(private val fragment: PuzzleTitleFragment) {
            fun render(resource: Resource<GameTitleDetail>) {
                when (resource) {
                    is Resource.Loading -> {
                        // While loading, only the status view is visible, and the list and play
                        // button are hidden.
                        fragment.loadingStatus?.showLoading(null)
                        fragment.puzzleList?.hide()
                        fragment.playNowButton?.hide()
                    }
                    is Resource.Error -> {
                        // The error's own recoverable flag is passed through, unlike the empty
                        // case below, which always passes false.
                        fragment.loadingStatus?.showError(
                            resource.message,
                            resource.recoverable,
                        )
                        fragment.puzzleList?.hide()
                        fragment.playNowButton?.hide()
                    }
                    is Resource.Success -> {
                        val detail = resource.data
                        // A successful result with no issues is shown as a non-recoverable error
                        // using the empty-puzzles string, not as an empty list.
                        if (detail.issues.isEmpty()) {
                            fragment.loadingStatus?.showError(
                                fragment.getString(R.string.puzzles_empty), false
                            )
                            fragment.puzzleList?.hide()
                            fragment.playNowButton?.hide()
                        } else {
                            fragment.loadingStatus?.hide()
                            fragment.puzzleList?.show()
                            fragment.playNowButton?.show()

                            // Without a hero container, the whole header block is skipped,
                            // including the title, description, date and play button listener.
                            fragment.heroContainer?.let { container ->
                                val game = detail.title
                                // A missing cover becomes the empty string, so it can be compared
                                // with and stored in the view tag.
                                val coverUrl = game.coverUrl.orEmpty()
                                // only rebuild the header when the cover changed
                                if (container.getTag(R.id.headerThumbnail) != coverUrl) {
                                    val accentColor =
                                        ContextCompat.getColor(container.context, R.color.colorSecondary)
                                    // Recording the cover in the tag means a later render with the
                                    // same cover skips this block.
                                    container.setTag(R.id.headerThumbnail, coverUrl)
                                    // The background is replaced at once, built from the secondary
                                    // color under a top-to-bottom gradient.
                                    container.background = LayerDrawable(
                                        arrayOf<Drawable>(
                                            ColorDrawable(accentColor),
                                            GradientDrawable(
                                                GradientDrawable.Orientation.TOP_BOTTOM,
                                                intArrayOf(
                                                    0x59000000,
                                                    0x26000000,
                                                )
                                            ),
                                        )
                                    )
                                    // The accent color and cover URL are handed to the header
                                    // listener. When the thumbnail view is absent, no image load
                                    // happens, though the tag and background are already set.
                                    fragment.headerThumbnail?.let { iv ->
                                        Glide.with(iv.context)
                                            .load(game.coverUrl)
                                            .y(WatermarkDrawable())
                                            .S(HeaderImageListener(accentColor, fragment, coverUrl))
                                            .into(iv)
                                    }
                                }
                                fragment.titleText?.text = game.displayName
                                fragment.descriptionText?.text = game.description

                                // Issues are non-empty in this branch, so the first issue exists.
                                // Its date fills the date text using the date_format_2 pattern and
                                // the default locale.
                                val firstIssue = detail.issues.firstOrNull()
                                fragment.dateText?.text = firstIssue?.formatIssueDate(
                                    container.context.getString(R.string.date_format_2),
                                    Locale.getDefault(),
                                ).orEmpty()
                                // setOnClickListener replaces the previous listener on every
                                // render, so the button opens the first issue of the latest
                                // detail.
                                fragment.playNowButton?.setOnClickListener {
                                    firstIssue?.let {
                                        GameTitleClickListener(it, fragment, game).onClick(null)
                                    }
                                }
                            }

                            // Only a changed filter triggers a rebind of the header row at
                            // position 0.
                            val currentFilter =
                                fragment.viewModel.filter.value
                            val headerAdapter = fragment.headerAdapter
                            val filterChanged = headerAdapter.filter != currentFilter
                            if (filterChanged) {
                                headerAdapter.filter = currentFilter
                                headerAdapter.notifyItemChanged(0)
                            }

                            val emptyAdapter = fragment.emptyAdapter
                            // The footer row at position 0 is inserted or removed only when the
                            // loading-more flag flips. For example, showFooter false with
                            // isLoadingMore true sets it to true and notifies an insertion.
                            if (emptyAdapter.showFooter != detail.isLoadingMore) {
                                emptyAdapter.showFooter = detail.isLoadingMore
                                if (detail.isLoadingMore) {
                                    emptyAdapter.notifyItemInserted(0)
                                } else {
                                    emptyAdapter.notifyItemRemoved(0)
                                }
                            }

                            // The puzzles are submitted on every successful render, whether or not
                            // the header or footer changed.
                            fragment.submitPuzzles(
                                detail,
                                fragment.viewModel.filter.value,
                            )
                        }
                    }
                    else -> {
                        // Any other state only hides the status view, and the list and button keep
                        // the visibility the previous render left.
                        fragment.loadingStatus?.hide()
                    }
                }
            }
        }
    }
}
