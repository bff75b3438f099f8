package app.reader.shared.lib.viewcontroller

import com.bluelinelabs.conductor.Controller

/**
 * A screen of the reader's controller stack: besides the activity results and permission results
 * that Conductor hands on, it hears configuration changes and key presses.
 */
abstract class BaseViewController : Controller() {

    /** The activity's configuration changed (e.g. the orientation). */
    open fun onConfigurationChanged() {
    }

    /** A key was pressed while this controller is on top; true when it consumed the key. */
    open fun onKeyDown(): Boolean = false
}
