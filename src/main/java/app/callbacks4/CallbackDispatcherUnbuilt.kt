package app.callbacks4

import app.article.Page
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import io.reactivex.functions.Function4
import sections.SectionsView
import streams.CallbackSink
import tiles.TileSource

// Interface sides of CallbackDispatcher that no code in this part of the program constructs, kept verbatim:
// Function4 (apply), SectionsView.SectionListener (a newspaper view's section tap) and CallbackSink (a high-res
// page's tile callback); built: the Consumer, Function and Predicate sides.
    /**
     * This ignores kind; the target must be a four-argument function.
     */
    override fun apply(p0: Any, p1: Any, p2: Any, p3: Any): Any? {
        val actualThis = target as (Any, Any, Any, Any) -> Any?
        return actualThis.invoke(p0, p1, p2, p3)
    }

    override fun onSectionTapped(selectedPage: Page) {
        val actualThis = target as NewspaperView
        // Chrome is shown for the tapped page before navigating to that same index.
        actualThis.showChrome()
        actualThis.goToPage(selectedPage.index)
    }

    override fun setCallback(callback: TileSource.TileCallback) {
        val actualThis = target as BaseRenderView.HighResPage
        // This replaces any callback stored earlier.
        actualThis.callback = callback
    }

