package app.reader.shared.lib.core.events

import android.view.View

/**
 * Posted on the event bus by the page view's toolbar: which control was used and the view that
 * was touched (popups drop down from it).
 */
class PageViewEvent(@JvmField val action: Action, @JvmField val view: View) {

    enum class Action {
        /** The title: show the toolbars. */
        Title,
        /** The page slider button: show the pages popup. */
        PageSlider,
        /** The page mode button: switch single/double page. */
        PageMode
    }
}
