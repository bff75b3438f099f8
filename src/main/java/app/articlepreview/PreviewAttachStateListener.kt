/*
 * When the preview's title leaves the window, this removes the title and description layout
 * listeners from the holder. Attaching again adds nothing back: the title's listener returns only
 * on the next bind.
 */
package app.articlepreview

import android.view.View

class PreviewAttachStateListener(val previewHolder: ArticlePreviewViewHolder) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        val holder = previewHolder
        holder.title.removeOnLayoutChangeListener(holder.layoutChangeListener)

        val description = holder.description
        if (description != null) {
            description.removeOnLayoutChangeListener(holder.secondaryLayoutChangeListener)
        }
    }
}
