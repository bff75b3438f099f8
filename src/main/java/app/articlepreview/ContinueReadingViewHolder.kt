/*
 * Binds the "continue reading" row of a home feed section. The row shows a localized template
 * filled with the section name, and clicking it opens that section. The bold and accent spans are
 * built once per holder from its theme and attached again on each full bind. Only the
 * parameterised bind does any work, and it expects the model to be a HomeFeedSectionItem.
 */
package app.articlepreview

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.facebook.R
import com.evsanor.pressreader.android.core.Service
import app.feed.item.DisplayItem
import app.feed.item.HomeFeedSectionItem
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.theme.ArticleTheme
import app.search2.FeedSource

class ContinueReadingViewHolder(itemView: View) : ParallaxViewHolder<DisplayItem>(itemView) {
    companion object {
        const val VIEW_TYPE = 0
    }
    val titleView: TextView = itemView.findViewById(R.id.title)

    val boldSpan = StyleSpan(Typeface.BOLD)
    /**
     * The theme's colorOnSecondary is resolved with references followed, and its data field is
     * used as the accent colour.
     */
    val accentSpan = ForegroundColorSpan(
        TypedValue().let {
            itemView.context.theme.resolveAttribute(
                com.evsanor.pressreader.android.R.attr.colorOnSecondary,
                it,
                true
            )
            return@let it.data
        }
    )

    override fun bind() { }

    override fun bind(
        service: Service,
        model: DisplayItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        // Any other DisplayItem type fails this cast with a ClassCastException.
        val section = (model as HomeFeedSectionItem).section

        itemView.setOnClickListener { listener.onSectionSelected(section) }

        val sectionName = section.name
        val template = itemView.context.getString(com.evsanor.pressreader.android.R.string.article_homefeed_section_continue_more)
        // The index of the first '%' is where the section name begins after formatting, so the
        // bold span covers exactly the name.
        val start = template.indexOf('%')
        val text = SpannableStringBuilder(String.format(template, sectionName))
        text.setSpan(boldSpan, start, start + sectionName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The end assumes a two-character placeholder. Example: template "More from %s" (12 chars)
        // with name "Sports" (6) gives an end of 16, the full formatted length.
        text.setSpan(accentSpan, 0, sectionName.length + template.length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        titleView.setText(text, TextView.BufferType.SPANNABLE)
    }
}
