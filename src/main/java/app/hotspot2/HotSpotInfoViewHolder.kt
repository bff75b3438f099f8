/*
 * Holds the views of a hot spot info window and attaches a press-aware touch listener to up to
 * five of its text views. The constructor looks up every view, then builds the listeners, and each
 * listener registers itself on its view. Because one view is reused for every marker, bind later
 * points all listeners at the marker currently shown. A listener highlights its view on touch down
 * and waits briefly after the finger lifts. It then calls onTap, which each subclass routes either
 * to the controller or back to this holder. Subclasses supply showMarker, which the details button
 * uses.
 */
package app.hotspot2

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.cyvevan.CyveVanFragment.MarkerActions as HotSpotController
import markers.HotSpotMarkerStyle
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker

abstract class HotSpotInfoViewHolder(
    val rootView: View,
    val hotSpotController: HotSpotController
) {
    /**
     * Views are looked up once, at construction, from rootView; the ids must exist in its layout
     * for the listeners below to get their views.
     */
    val statusIcon =
        rootView.findViewById<ImageView>(R.id.status_icon)
    /**
     * Unlike the other ids, the title id comes from a library R class rather than the app's own.
     */
    val titleView =
        rootView.findViewById<TextView>(com.facebook.R.id.title)
    val addressView =
        rootView.findViewById<TextView>(R.id.address)
    val contactView =
        rootView.findViewById<TextView>(R.id.contact)
    val urlView =
        rootView.findViewById<TextView>(R.id.url)
    val distanceView =
        rootView.findViewById<TextView>(R.id.distance)
    val descriptionView =
        rootView.findViewById<TextView>(R.id.description)
    val descriptionTextView =
        rootView.findViewById<TextView>(R.id.description_text)
    val descriptionTextContainer =
        rootView.findViewById<View>(R.id.description_text_container)
    val moreView =
        rootView.findViewById<TextView>(R.id.more)
    val panelView =
        rootView.findViewById<View>(R.id.panel_1)

    abstract fun showMarker(marker: HotSpotInfoMarker)

    /**
     * Stays null when the button drawable cannot be loaded; the more view then gets no touch
     * listener, and bind skips it.
     */
    private var moreTouchListener: ShowDetailsTouchListener? = null
    private val contactTouchListener: ContactTouchListener
    private val urlTouchListener: WebsiteTouchListener
    private val distanceTouchListener: DistanceTouchListener
    private val descriptionTouchListener: DescriptionToggleTouchListener


    init {
        // The tinted default button shape is passed as both the resting and the pressed drawable,
        // so the more button keeps the same tinted background while pressed.
        var bgDrawable: Drawable? = ResourcesCompat.getDrawable(
            rootView.resources,
            com.facebook.R.drawable.abc_btn_default_mtrl_shape,
            null
        )
        if (bgDrawable != null) {
            val color: Int =
                ResourcesCompat.getColor(
                    rootView.resources,
                    R.color.pressreader_main_green,
                    null
                )
            DrawableCompat.setTint(bgDrawable, color)
            moreTouchListener =
                ShowDetailsTouchListener(this,
                    bgDrawable,
                    bgDrawable,
                    moreView
                )
        }
        // The variable is reused for the list selector drawable, which the contact, website and
        // description listeners share as their pressed background; they have no resting drawable,
        // so their background is cleared on release.
        bgDrawable = ResourcesCompat.getDrawable(
            rootView.resources,
            com.facebook.R.drawable.abc_list_selector_background_transition_holo_dark,
            null
        )
        contactTouchListener =
            ContactTouchListener(
                this,
                bgDrawable,
                contactView
            )
        urlTouchListener =
            WebsiteTouchListener(
                this,
                bgDrawable,
                urlView
            )
        // Distance is the only listener with distinct resting and pressed drawables, so it swaps
        // between the two.
        distanceTouchListener =
            DistanceTouchListener(
                this,
                ResourcesCompat.getDrawable(
                    rootView.resources,
                    R.drawable.cyvevan_distance_bg_dark,
                    null
                ),
                ResourcesCompat.getDrawable(
                    rootView.resources,
                    R.drawable.cyvevan_distance_bg_dark_pressed,
                    null
                ),
                distanceView
            )
        descriptionTouchListener =
            DescriptionToggleTouchListener(
                this,
                bgDrawable,
                descriptionView
            )
    }

    /**
     * One info-window view serves every marker: points its touch listeners at the marker shown.
     */
    fun bind(marker: HotSpotMarkerStyle) {
        // Each listener's action is the marker passed to onTap and the one refreshed after each
        // background change.
        moreTouchListener?.action = marker
        contactTouchListener.action = marker
        urlTouchListener.action = marker
        distanceTouchListener.action = marker
        descriptionTouchListener.action = marker
    }

    /**
     * Base listener for tap detection. A press starts on ACTION_DOWN inside the view, and onTap
     * runs 150 ms after ACTION_UP only if the press is still active then. Trace a drag out and
     * back: the press is cleared outside, a move back inside does not set it again, and the later
     * lift schedules a reset that finds no press, so there is no tap.
     */
    abstract class PressTouchListener(
        val view: TextView,
        private val swap: Drawable?,
        private val press: Drawable?
    ) : View.OnTouchListener {
        /**
         * Handler() binds to the Looper of the thread that builds the listener, so the delayed
         * reset and onTap run on that thread.
         */
        private val handler = Handler()
        // runs shortly after the finger is lifted: releases the press and handles the tap
        private val resetRunnable = Runnable {
            // cancelPress returns true only while still pressed, so a press ended by a cancel or
            // an outside touch during the delay skips onTap.
            if (cancelPress()) onTap(view, action)
        }
        var pressed = false
        var action: HotSpotMarkerStyle? = null

        init {
            view.setOnTouchListener(this)
        }

        /**
         * Ends a press: clears the flag, drops any pending reset, restores the resting drawable (a
         * null drawable clears the background) and refreshes the marker. Returns whether a press
         * was active, so a second call does nothing and returns false.
         */
        fun cancelPress(): Boolean {
            if (pressed) {
                pressed = false
                handler.removeCallbacks(resetRunnable)
                view.background = swap
                action?.refresh()
                return true
            }
            return false
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val handled: Boolean
            // Bounds are inclusive at both ends, in the view's own coordinates: with a width of
            // 200, x values of 0 and 200 both count as inside.
            if (0.0f <= event.x && event.x <= view.width && 0.0f <= event.y && event.y <= view.height) {
                val action = event.actionMasked
                // Only down, up and cancel inside the view are consumed; a move inside the view
                // returns false.
                handled = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                if (action == MotionEvent.ACTION_DOWN) {
                    // A repeated down while already pressed changes nothing and leaves a pending
                    // reset in place.
                    if (!pressed) {
                        pressed = true
                        handler.removeCallbacks(resetRunnable)
                        view.background = press
                        this.action?.refresh()
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // The tap is deferred rather than run here. An ACTION_DOWN during the 150 ms
                    // does not stop it, because pressed is still true and the down branch is
                    // skipped.
                    handler.postDelayed(resetRunnable, 150)
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    cancelPress()
                }
            } else {
                // a touch outside the view releases the press
                cancelPress()
                handled = true
            }
            return handled
        }

        abstract fun onTap(view: TextView, action: HotSpotMarkerStyle?)
    }
}
