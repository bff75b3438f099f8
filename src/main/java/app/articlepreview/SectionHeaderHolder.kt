/*
 * Binds a feed section header from its item type. bindArticle casts the item to TypedItem and
 * hands it to bindModel, which by default passes only the type on to bindSection. bindSection then
 * sets the title, font size, margins, elevation, "see all" label, icon and top divider. Label and
 * icon clicks reach the action listener only when it is an ItemClickListener. Factory inflates the
 * section_header layout and wraps it in this holder.
 */
package app.articlepreview

import app.actions.ArticleActionListener
import app.actions.ItemClickListener
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.device.AppConfig
import app.di5.AppContainer
import app.feed.item.DisplayItem
import app.feed.item.TypedItem
import app.search2.FeedSource
import app.article.ui.PickerSizing
import app.theme.ArticleTheme

open class SectionHeaderHolder(view: View) : ParallaxViewHolder<DisplayItem>(view) {

    val titleView: TextView = view.findViewById(com.facebook.R.id.title)
    private val descriptionView: TextView? = view.findViewById(R.id.description)
    val titleContainer: ViewGroup = view.findViewById(R.id.title_container)
    val imageView: ImageView = view.findViewById(com.facebook.R.id.image)
    val labelView: TextView = view.findViewById(R.id.label)
    private val newLabelView: TextView = view.findViewById(R.id.new_label)
    val topDivider: View = view.findViewById(R.id.top_divider)
    private val bottomDivider: View = view.findViewById(R.id.bottom_divider)

    /**
     * Final and empty, so subclasses cannot bind here; all content arrives through bindArticle.
     */
    final override fun bind() {
        // no op
    }

    override fun bindArticle(
        pressReaderService: Service,
        displayItem: DisplayItem,
        actionListener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        // The cast throws ClassCastException for any DisplayItem that is not a TypedItem.
        bindModel(
            pressReaderService,
            displayItem as TypedItem,
            actionListener,
            articlePreviewLayoutManager,
            mode
        )
    }

    /**
     * Open for subclasses; this default ignores the service, sizing and mode and uses only the
     * item type.
     */
    open fun bindModel(
        pressReaderService: Service,
        model: TypedItem,
        actionListener: ArticleActionListener,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        bindSection(model.itemType, actionListener)
    }

    fun bindSection(type: TypedItem.ItemType, actionListener: ArticleActionListener) {
        val context = itemView.context
        var title: String
        // If the resource resolves to an empty string, the placeholder is used; NEWSPAPER and
        // HEADER keep this default title.
        title = context.getString(R.string.newspaper_details_label)
        if (title.isEmpty()) {
            title = context.getString(R.string.newspaper_details_label_placeholder)
        }
        // The collection name, with its own empty-string fallback, is used only as the RSS title.
        var collection = context.getString(R.string.home_collection_name)
        if (collection.isEmpty()) {
            collection = context.getString(R.string.online_stories)
        }
        when (type) {
            TypedItem.ItemType.RSS -> title = collection
            TypedItem.ItemType.DOWNLOADED -> title = context.getString(R.string.my_downloads)
            TypedItem.ItemType.BOOKMARKS -> title = context.getString(R.string.saved_articles)
            TypedItem.ItemType.INTERESTS -> title = context.getString(R.string.recommended_interests)
            TypedItem.ItemType.SEARCH_PUBLICATIONS -> title = context.getString(R.string.local_store_title)
            TypedItem.ItemType.SEARCH_INTERESTS -> title = context.getString(R.string.userinterests_title)
            TypedItem.ItemType.SEARCH_STORIES -> title = context.getString(R.string.stories)
            TypedItem.ItemType.SEARCH_BOOKS -> title = context.getString(R.string.books)
            TypedItem.ItemType.VIDEOS -> title = context.getString(R.string.new_videos)
            TypedItem.ItemType.PODCASTS -> title = context.getString(R.string.new_podcasts)
            TypedItem.ItemType.NEWSPAPER, TypedItem.ItemType.HEADER -> {
            }
        }
        titleView.text = title

        val fontSize: Float
        // HEADER and NEWSPAPER get the large dimension; for example, INTERESTS gets
        // section_header_font.
        fontSize = when (type) {
            TypedItem.ItemType.NEWSPAPER, TypedItem.ItemType.HEADER -> context.resources.getDimension(R.dimen.section_header_font_large)
            else -> context.resources.getDimension(R.dimen.section_header_font)
        }
        // getDimension already returns pixels, so the PX unit avoids scaling the size a second
        // time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        val bottomMargin: Int
        bottomMargin = when (type) {
            // HEADER sits flush with a zero bottom margin; other types use the padding dimension,
            // truncated to Int.
            TypedItem.ItemType.HEADER -> DEFAULT_INSET
            else -> context.resources.getDimension(R.dimen.section_header_padding_bottom).toInt()
        }
        (titleContainer.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
        // This cast assumes the parent gives this item MarginLayoutParams, and it throws
        // otherwise.
        val lp = itemView.layoutParams as ViewGroup.MarginLayoutParams
        when (type) {
            // Only INTERESTS gets an elevation here; the other branch leaves elevation untouched.
            TypedItem.ItemType.INTERESTS -> ViewCompat.setElevation(
                itemView,
                context.resources.getDimension(R.dimen.feed_interests_section_elevation)
            )
            else -> {
            }
        }
        // The top margin is set to zero for every type.
        lp.topMargin = DEFAULT_INSET
        var label = ""
        // RSS, BOOKMARKS and HEADER keep an empty label, so the label view is GONE for them.
        when (type) {
            TypedItem.ItemType.RSS, TypedItem.ItemType.BOOKMARKS, TypedItem.ItemType.HEADER -> {
            }
            else -> label = context.getString(R.string.see_all)
        }
        labelView.text = label
        labelView.visibility = if (label.isNotEmpty()) View.VISIBLE else View.GONE

        // The safe cast means the click is silently ignored when the listener is not an
        // ItemClickListener.
        labelView.setOnClickListener { (actionListener as? ItemClickListener)?.onItemSelected(type, it) }
        // Zero means no icon; setImageResource(0) clears the image, and the visibility check below
        // hides the view.
        var icon = 0
        when (type) {
            TypedItem.ItemType.RSS -> icon = R.drawable.ic_menu_24dp
            else -> {
            }
        }
        imageView.setImageResource(icon)
        // The icon shows only for RSS and only when the configured home toolbar type is Sticky.
        imageView.visibility =
            if (icon != 0 && AppContainer.getInstance().appConfiguration.oemBuildParams.toolbarType === AppConfig.HomeToolbarType.Sticky) View.VISIBLE else View.GONE
        // INVISIBLE keeps the divider's space in the layout, so header heights stay the same
        // across types.
        topDivider.visibility = if (type == TypedItem.ItemType.RSS) View.VISIBLE else View.INVISIBLE
        // A tap on the icon is forwarded as onItemLongPress, not onItemSelected.
        imageView.setOnClickListener { (actionListener as? ItemClickListener)?.onItemLongPress(type, it) }
    }

    object Factory {
        @JvmStatic
        fun create(parent: ViewGroup?): SectionHeaderHolder {
            // attachToRoot is false, so the parent only supplies layout params and the caller adds
            // the view.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.section_header, parent, false)
            return SectionHeaderHolder(view)
        }
    }

    companion object {
        /**
         * Used as the HEADER bottom margin and as every header's top margin.
         */
        const val DEFAULT_INSET = 0

        /** The section headers' icon and tint table (the feed's section header holders share it). */
        @JvmField
        val SectionStyles = SectionHeaderHolder2.SectionStyles

        /** The style table a section page's header reads, the same one the feed headers use. */
        @JvmField
        val TYPE_HEADER = SectionHeaderHolder2.SectionStyles
    }
}
