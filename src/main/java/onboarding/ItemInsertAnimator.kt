/*
 * Animates the entrance of items inserted into a RecyclerView. For each inserted range, the
 * observer registers a one-shot pre-draw listener, so the animation is built after the new views
 * are laid out but before they are drawn. The listener groups the new item views into rows and
 * plays them with a SizedTransition. When the adapter has a header and the range starts at 0, it
 * first slides and fades in the header. Alongside the items it plays an animator from
 * OnboardingFragment, created with the computed delay.
 */
package onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager

import app.callbacks6.DiffListAdapter
import app.animation.SizedTransition

public class ItemInsertAnimator<T>
/**
 * @param adapter [HeaderFooterState] checked for header presence
 * to decide if to start with first item or second one
 * @param recyclerView view to animate
 * @param animatorFactory Creates the [ObjectAnimator]
 * played together with the item animations
 */
(
    adapter: DiffListAdapter<T, *>,
    val recyclerView: RecyclerView?,
    val animatorFactory: OnboardingFragment
) : RecyclerView.AdapterDataObserver() {
    /**
     * This is fixed at construction from hasHeader(). The adapter must implement
     * HeaderFooterState, or this cast throws.
     */
    val isRtl : Boolean = (adapter as HeaderFooterState).hasHeader()

    public override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // With no RecyclerView nothing is animated. Each insertion adds its own listener.
        recyclerView?.viewTreeObserver?.addOnPreDrawListener(PreDrawAnimator(
            recyclerView,
            animatorFactory,
            positionStart,
            itemCount,
            this
        ))
    }

    class PreDrawAnimator(
        val view: RecyclerView,
        val factory: OnboardingFragment,
        val startPosition: Int,
        val count: Int,
        val parent: ItemInsertAnimator<*>
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // The listener removes itself first, so it runs for one frame only.
            view.viewTreeObserver.removeOnPreDrawListener(this)
            var delay = 0L
            if (view.visibility == View.VISIBLE && view.childCount != 0) {
                val set = AnimatorSet()
                // The header is animated separately, so skip it when the range starts at it
                val isRTLNotZero : Int = if (parent.isRtl && startPosition == 0) 1 else 0
                // For example, with a header, startPosition 0 and count 5, positions 1 to 4 are
                // used. Positions with no bound view holder are dropped, and views sharing a top
                // edge form one row, in order of first appearance.
                val views = (startPosition + isRTLNotZero until startPosition + count)
                    .mapNotNull { view.findViewHolderForAdapterPosition(it)?.itemView }
                    .groupBy { it.top }.values.map { it.toTypedArray() }.toTypedArray()
                // The value passed to SizedTransition depends only on whether the layout manager
                // is an AlignedFlowLayoutManager.
                val itemsAnimator = (if (view.getLayoutManager() is AlignedFlowLayoutManager) 0f else -1f)
                    .let { SizedTransition(it, it) }
                    .createAnimatorSet(views)
                // The delay is the end time of the last child animation. For example, a duration
                // of 300 and a start delay of 200 give 500, and no children give 0.
                delay = itemsAnimator.childAnimations
                    .takeIf { it.isNotEmpty() }
                    ?.last()
                    ?.let { it.getDuration() + it.getStartDelay() } ?: 0L
                val builder = set.play(itemsAnimator)
                if (isRTLNotZero > 0) {
                    // The header animation is skipped when position 0 has no bound view holder.
                    val holder: RecyclerView.ViewHolder? =
                        view.findViewHolderForAdapterPosition(0)
                    if (holder != null) {
                        val itemView: View = holder.itemView
                        val set: AnimatorSet =
                            AnimatorSet().also {
                                it.setDuration(150)
                                it.setInterpolator(DecelerateInterpolator())
                                // With a header 90 px tall, it starts 30 px above its place and
                                // slides to 0 over 150 ms while fading in.
                                it.play(
                                    ObjectAnimator.ofFloat(
                                        itemView,
                                        View.TRANSLATION_Y,
                                        -itemView.height.toFloat() / 3,
                                        0F
                                    )
                                )
                                it.play(
                                    ObjectAnimator.ofFloat(
                                        itemView,
                                        View.ALPHA,
                                        0F,
                                        1F
                                    )
                                )
                            }
                        // This overwrites the item delay with the header's 150 ms.
                        delay = set.getDuration()
                        // The item animation starts only after the header animation ends.
                        builder.after(set)
                    }
                }
                // A null animator leaves only the item and header animations to play.
                val animator = factory.createAnimator(delay)
                if (animator != null) {
                    builder.with(animator)
                }
                set.start()
            }
            // Returning false cancels this frame's draw, so the views are not shown in their final
            // state before the animation starts.
            return false
        }
    }
}
