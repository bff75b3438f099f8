/*
 * Sizes the article summary once the title has been laid out, because the summary may only use the
 * lines the title leaves free. The listener removes itself on its first callback, so its work runs
 * once per registration. It then gives the description view the leftover part of maxLines, fills
 * and styles it, and posts a ViewRefreshRunnable one millisecond later on the title view, passing
 * the description, frame and image views.
 */
package app.articlepreview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.article.Article
import app.article.ui.TextStyles

class ArticleLayoutListener(
    val titleView: TextView,
    val descriptionView: TextView?,
    mainView: View,
    val frameView: View?,
    val imageView: ImageView?,
    val article: Article,
    val maxLines: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int) {
        // Removed first, so the layout changes caused by setting the summary text below do not
        // call this method again.
        titleView.removeOnLayoutChangeListener(this)

        if (descriptionView != null) {
            descriptionView.visibility = View.VISIBLE

            // the summary fills the lines left over by the title
            val displayedLines1 = (maxLines - titleView.lineCount).coerceAtLeast(0)

            descriptionView.text = article.getSummary()
            descriptionView.maxLines = displayedLines1
            TextStyles.applyQuote(descriptionView)

            // Posting defers the refresh until after the current layout pass, which by then
            // includes the new summary text and line limit.
            titleView.postDelayed(ViewRefreshRunnable(titleView, descriptionView, frameView, imageView), 1L)
        } else {
            descriptionView?.visibility = View.GONE
            titleView.postDelayed(ViewRefreshRunnable(titleView, descriptionView, frameView, imageView), 1L)
        }
    }
}
