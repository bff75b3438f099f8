/*
 * Gives every ComponentCallbacks2 method an empty body, so a subclass overrides only the callbacks
 * it needs.
 */
package app.callbacks6

import android.content.ComponentCallbacks2
import android.content.res.Configuration

/**
 * A no-op implementation of [ComponentCallbacks2].
 */
open class ComponentCallbacksAdapter : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {}

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {}
}
