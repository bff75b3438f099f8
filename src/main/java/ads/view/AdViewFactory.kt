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
        // The ad SDK's view for the unit: it tells its slot size, then that its ad loaded.
        val view = adsdk.AdSlotView(context, item is AdUnit.Inline)
        onAdSize(view.slotWidth, view.slotHeight)
        onLoad?.invoke()
        return view
    }
}
