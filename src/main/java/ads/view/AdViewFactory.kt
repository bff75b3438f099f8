package ads.view

import android.content.Context
import android.view.View
import ads.AdUnit

class AdViewFactory : ViewFactory {
    /**
     * onAdSize is required; the load, fail and close callbacks may be null.
     */
    override fun createView(
        context: Context,
        item: AdUnit,
        onAdSize: (Int, Int) -> Unit,
        onLoad: (() -> Unit)?,
        onFail: (() -> Unit)?,
        onClose: (() -> Unit)?
    ): View {
        return View(context)
    }
}
