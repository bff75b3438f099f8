/*
 * Like CallbackRouter, routes RxJava consumer and function calls to one target according to a
 * fixed integer kind. It also acts as a window insets listener that sizes the bottom navigation
 * for MainActivity. Most kinds pass the argument to a function target. Kind 12 frees the white
 * masthead slot that CallbackRouter kind 11 fills, and kind 14 reloads a trial presenter after a
 * manual sign-in. Unlisted kinds throw IllegalArgumentException in both accept and the
 * single-argument apply.
 */
package app.callbacks

import android.view.View
import android.view.ViewGroup

import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R


import app.library.IssueSyncer as ServiceImageUpdater

import androidx.core.view.WindowInsetsCompat

import app.events.ArticleEvent



class ViewCallbackRouter(@JvmField val kind: Int, @JvmField val target: Any) : io.reactivex.functions.Consumer<Any?>,
        io.reactivex.functions.Function<Any?, Any?>, androidx.core.view.OnApplyWindowInsetsListener, io.reactivex.functions.BiFunction<Any?, Any?, Any?> {

    override fun accept(o: Any?) {
        when(kind) {
            0 -> {
                (target as ResultCallback).invoke(o)
            }
            4 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            16 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            20 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            25 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            27 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            28 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            23 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            19 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            6 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            5 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            9 -> {
                (target as (Any?) -> Any?).invoke(o)
            }
            10 -> {
                (target as app.dialog2.ProcessingTransformer<*>).dismissProgress()
            }
            12 -> {
                (target as ServiceImageUpdater).infoTask.set(null)
            }
            14 -> {
                val event = o as app.events.ManualSignInEvent
                val handler = target as app.trial.TrialPresenter
                val service = event.service
                // A reload happens only when the event's service is present and authorized; any
                // other event is ignored.
                if (service != null && service.isAuthorized()) {
                    handler.load(true)
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun apply(o: Any): Any? {
        when(kind) {
            8 -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
            18 -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
            22 -> {
                return (target as (Any?) -> Any?).invoke(o)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun apply(p0: Any, p1: Any): Any {
        // The target must be a PairPredicate, and its result is returned as non-null Any.
        return (target as app.callback.PairPredicate).invoke(p0, p1) as Any
    }

    /**
     * Handles system bar insets in two layouts. A MATCH_PARENT container is padded by the top
     * inset only. A container of any other height is resized to the fixed bar size plus the bottom
     * inset and padded at the bottom.
     */
    override fun onApplyWindowInsets(navContainer: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val matchParentHeight = navContainer.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
        val topInset = if (matchParentHeight) systemInsets.top else 0
        val bottomInset = if (matchParentHeight) 0 else systemInsets.bottom
        if (!matchParentHeight) {
            val activity = target as MainActivity
            // For example, a fixed size of 56 px and a bottom inset of 48 px give a height of 104
            // px, a fragment container bottom margin of 104 px and 48 px of bottom padding, which
            // leaves the bar content in the upper 56 px.
            val paddedHeight = activity.resources.getDimensionPixelSize(R.dimen.nav_bar_bottom_fixed_size) + bottomInset
            val lp = navContainer.layoutParams
            lp.height = paddedHeight
            navContainer.layoutParams = lp
            // The fragment container's bottom margin follows the same height, so content does not
            // sit beneath the bar; the cast requires its layout params to be MarginLayoutParams.
            val container = activity.findViewById<View>(R.id.fragment_container_view)
            val containerLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
            containerLayoutParams.bottomMargin = paddedHeight
            container.layoutParams = containerLayoutParams
        }
        navContainer.setPadding(0, topInset, 0, bottomInset)
        // Returning CONSUMED stops these insets from being dispatched to the container's children.
        return WindowInsetsCompat.CONSUMED
    }

}
