package app.reader.shared.lib.viewcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The bottom of the reader's controller stack: an empty, transparent screen above which dialogs
 * and other controllers are pushed.
 */
class RootViewController : BaseViewController() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
        FrameLayout(container.context)
}
