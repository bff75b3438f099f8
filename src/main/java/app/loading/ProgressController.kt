package app.loading

import android.view.View

/** Holds a screen's progress view; a posted DeferredActionRunner (kind 2) hides it. */
class ProgressController(@JvmField val progressView: View)
