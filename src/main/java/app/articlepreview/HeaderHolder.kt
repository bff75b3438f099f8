/*
 * Binds a section header. For a TitledDescriptionItem model it shows a large title with a visible
 * description and hides the label. Both bind paths go through bindModel, which first lets the
 * inherited bindSection set up the header and then applies the description layout.
 */
package app.articlepreview

import app.actions.ArticleActionListener
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.feed.item.TitledDescriptionItem
import app.feed.item.TypedItem
import app.feed.item.DisplayItem
import app.search2.FeedSource
import app.article.ui.PickerSizing
import app.theme.ArticleTheme

/**
 * Section header that can also show a title with a description.
 */
class HeaderHolder(val headerView: View) : SectionHeaderHolder(headerView) {
    override fun bind(
        service: Service,
        model: DisplayItem,
        listener: ArticleActionListener,
        currentTheme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        // Throws ClassCastException if the model is not a TypedItem.
        bindModel(service, model as TypedItem, listener, articlePreviewLayoutManager, mode)
    }

    override fun bindModel(
        service: Service,
        model: TypedItem,
        listener: ArticleActionListener,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        bindSection(model.itemType, listener)

        // Other TypedItem models get only what bindSection sets.
        if (model is TitledDescriptionItem) {
            val titlesContainer = titleContainer.parent as View
            // Wrap content lets the container grow to fit both the title and the description.
            titlesContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val description = headerView.findViewById<TextView>(R.id.description)

            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            val titleFontSize = headerView.context.resources.getDimension(R.dimen.section_header_font_large)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize)
            titleView.text = model.title

            val subtitleFontSize = headerView.context.resources.getDimension(R.dimen.section_header_font_subtitle)
            // The safe calls skip the description when the layout has no view with that id.
            description?.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleFontSize)
            description?.text = model.description
            description?.visibility = View.VISIBLE

            labelView.visibility = View.GONE
        }
    }
}
