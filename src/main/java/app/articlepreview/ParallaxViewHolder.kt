/*
 * A base holder for feed items with an optional parallax placeholder above the content. Binding
 * passes from bindArticle to bind unless a subclass overrides it. setParallaxOffset sizes the
 * placeholder to a fifth of the given offset, but only ever shrinks it after the first call.
 */
package app.articlepreview

import android.view.View
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.callbacks6.BaseViewHolder
import app.feed.item.DisplayItem
import app.search2.FeedSource
import app.theme.ArticleTheme
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

abstract class ParallaxViewHolder<T : DisplayItem>(itemView: View) :
    BaseViewHolder(itemView, 0) {
    /** Its holders bind through bindArticle/bind(service, item, ...); nothing to refresh here. */
    override fun bind() {
    }

    /**
     * Binds the item; holders override either this or bind, which it hands on to.
     */
    open fun bindArticle(
        service: Service,
        item: T,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        bind(service, item, listener, theme, articlePreviewLayoutManager, mode)
    }

    open fun bind(
        service: Service,
        item: T,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
    }

    /**
     * Called when the holder is recycled; holders that observe data detach here.
     */
    open fun unbind() {
    }

    /**
     * Null when the layout has no placeholder view, and then setParallaxOffset does nothing.
     */
    val paralaxPlaceholder: View? = itemView.findViewById(R.id.paralax_placeholder)
    @JvmField
    var placeholderHeight: Int = -1

    open fun setParallaxOffset(offset: Int) {
        paralaxPlaceholder?.let {
            // Integer division: an offset of 250 gives 50, and an offset of 4 gives 0.
            var h = offset / 5
            // The first call always applies, and later ones apply only a smaller height: offsets
            // giving 50 then 80 keep 50, and a later 30 applies 30.
            if (placeholderHeight == -1 || placeholderHeight > h) {
                placeholderHeight = h
                if (it == null) {
                    return
                }
                // A zero or negative height hides the placeholder instead of sizing it, though
                // placeholderHeight still records it, so larger offsets are ignored afterwards.
                if (h <= 0) {
                    it.visibility = View.GONE
                    return
                }
                val params = it.layoutParams
                params.height = h
                // Setting the params back makes the view request a new layout with the new height.
                it.layoutParams = params
                it.visibility = View.VISIBLE
            }
        }
    }
}
