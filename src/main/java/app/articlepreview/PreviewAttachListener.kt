/*
 * Removes the holder's current layout listener from its description when the watched view is
 * detached, so no further layout callbacks reach it.
 */
package app.articlepreview

import android.view.View

public class PreviewAttachListener(
    private val holder: ArticlePreviewHolderWithLayout
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // nop
    }

    override fun onViewDetachedFromWindow(v: View) {
        holder.description.removeOnLayoutChangeListener(holder.layoutListener)
    }
}
