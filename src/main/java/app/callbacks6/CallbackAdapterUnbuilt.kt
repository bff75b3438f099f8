package app.callbacks6

import app.callback.SwitchedFunction
import app.ui2.Annotations

// Branches of CallbackAdapter's kind switches that no code in this part of the program constructs, kept verbatim.
// apply's kind 10 and test's kinds 2 and 9 (a home feed transform); built: 1, 5, 16, 18, 19.
            10 ->
                (target as HomeFeedTransform).invoke(t)
            2, 9 ->
                (target as HomeFeedTransform).invoke(t) as Boolean

// The rest of the Predicate side (test: kind 8 and else), moved later; no built kind uses CallbackAdapter as a Predicate.
    /**
     * Kinds 2 and 9 share HomeFeedTransform with apply's kind 10; the result must be a Boolean.
     */
    override fun test(t: Any): Boolean =
        when (kind) {
            8 ->
                (target as SwitchedFunction)(t) as Boolean
            else -> (target as Annotations.IsNotifyProperty)[t] as Boolean
        }

// Session 6: kind 0, the over-scroll state listener: only ParallaxOverScrollView builds it, and nothing builds that view
// (no layout names it; only the other generation's ArticleDetailsView.java casts to it). Its supertype was
// `me.everything.android.ui.overscroll.IOverScrollStateListener` in the class header.
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.view.ParallaxOverScrollView
    /**
     * State 4 reports a bounce and 5 reaches max scroll; other states do nothing.
     */
    override fun onOverScrollStateChange(decor: me.everything.android.ui.overscroll.IOverScrollDecor, oldState: Int, newState: Int) = onStateChanged(newState)

    fun onStateChanged(i: Int) {
        val parallax = target as ParallaxOverScrollView

        when(i) {
            4 -> {
                // A null listener or missing details listener skips the callback.
                val handler = parallax.listener as ArticleDetailsView.OverScrollListener?
                handler?.outer?.detailsListener?.onBounce()
            }
            5 -> {
                val handler = parallax.listener as ArticleDetailsView.OverScrollListener?
                handler?.outer?.detailsListener?.onMaxScroll()
            }
            else -> {
                val state = ParallaxOverScrollView.DEFAULT_STATE
            }
        }
    }

