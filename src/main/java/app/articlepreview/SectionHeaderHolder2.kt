/*
 * Binds a home-feed section header. The title is always set, and a subtitle appears only when the
 * model is a SectionTitleItem with a non-empty subtitle. For section items the header also gets
 * either a tinted icon or a primary-coloured stripe. SectionStyles maps the section's type and
 * name to an icon resource and a tint colour.
 */
package app.articlepreview

import app.actions.ArticleActionListener
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.di5.AppContainer
import androidx.core.graphics.drawable.DrawableCompat as DrawableTint
import app.feed.item.SectionTitleItem
import app.feed.item.TitleItem
import app.search2.FeedSource
import app.article.ui.PickerSizing
import app.theme.ArticleTheme
import app.util.dpToPx

/**
 * Header view for home feed sections.
 */
class SectionHeaderHolder2(headerView: View) : ParallaxViewHolder<TitleItem>(headerView) {
    /**
     * All four views must exist in the inflated layout: the fields are non-null, so a missing id
     * makes construction throw.
     */
    val titleView: TextView = headerView.findViewById(com.facebook.R.id.title)
    val subtitleView: TextView = headerView.findViewById(R.id.sub_title)
    val iconView: ImageView = headerView.findViewById(R.id.title_icon)
    val stripeView: View = headerView.findViewById(R.id.title_stripe)

    override fun bind() {

    }

    override fun bind(
            service: Service,
            model: TitleItem,
            listener: ArticleActionListener,
            currentTheme: ArticleTheme?,
            articlePreviewLayoutManager: PickerSizing,
            mode: FeedSource
    ) {
        titleView.text = model.title

        // These defaults apply to plain TitleItem models: no subtitle, type -1 and no name.
        var subtitle: String? = null
        var sectionType = -1
        var sectionName: String? = null
        val section = model as? SectionTitleItem
        if (section != null) {
            subtitle = section.section.subtitle
            sectionType = section.section.type
            sectionName = section.section.name
        }

        // TextUtils.isEmpty treats null and an empty string alike, so both hide the subtitle.
        val hasSubtitle = !TextUtils.isEmpty(subtitle)
        subtitleView.visibility = if (hasSubtitle) View.VISIBLE else View.GONE
        subtitleView.text = subtitle

        // Less top margin above the title when a subtitle is shown
        val lp = titleView.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = if (hasSubtitle) 0.dpToPx else 4.dpToPx

        // Plain TitleItem models leave the icon and stripe as they were.
        if (section != null) {
            val iconRes = SectionStyles.getSectionIcon(sectionType, sectionName)
            if (iconRes != null) {
                // Show the icon
                iconView.setImageResource(iconRes)
                iconView.visibility = View.VISIBLE
                val colorId = SectionStyles.getSectionColor(itemView.context, sectionName)
                // colorId holds a colour value returned by getSectionColor, not a resource id,
                // which is what setTint expects.
                DrawableTint.setTint(iconView.drawable, colorId)
            } else {
                // The stripe colour is set only on this path. When an icon is shown, the stripe
                // keeps whatever background it had.
                stripeView.setBackgroundColor(itemView.resources.getColor(R.color.colorPrimary))
                iconView.visibility = View.GONE
            }
        }
    }

    object SectionStyles {
        /**
         * Type 6 matches the name exactly and case-sensitively, so type 6 with "Travel" or
         * "sports" yields null. Types 4, 0 and 7 get a fixed icon whatever the name, and any other
         * type yields null, which sends the header to the stripe path.
         */
        @JvmStatic
        fun getSectionIcon(sectionType: Int, sectionName: String?): Int? =
            when (sectionType) {
                6 -> when (sectionName) {
                    "International" -> R.drawable.ic_international
                    "Editorial" -> R.drawable.ic_editorial
                    "Arts" -> R.drawable.ic_art_filled
                    "Business" -> R.drawable.ic_business
                    "Entertainment" -> R.drawable.ic_entertainment
                    "Health" -> R.drawable.ic_health_filled
                    "Politics" -> R.drawable.ic_politics_filled
                    "Science" -> R.drawable.ic_science
                    "Sports" -> R.drawable.ic_sports
                    "Tech", "Technology" -> R.drawable.ic_technology_filled
                    "Recommended" -> R.drawable.ic_readerchoice_filled
                    else -> null
                }
                4 -> R.drawable.ic_readerchoice_filled
                0 -> R.drawable.ic_top_filled
                7 -> R.drawable.ic_topic_filled
                else -> null
            }

        /**
         * In e-ink mode every section gets colorOnSecondary. Otherwise the listed names get fixed
         * colour ints and all others get colorPrimary. For example, "Arts" has an icon in
         * getSectionIcon but receives the primary tint.
         */
        @JvmStatic
        fun getSectionColor(context: Context, sectionName: String?): Int {
            if (AppContainer.getInstance().userSettings.isEinkMode()) {
                return context.resources.getColor(R.color.colorOnSecondary)
            }

            return when (sectionName) {
                "Business" -> -15968098
                "Editorial" -> -1141993
                "Entertainment" -> -9677098
                "International" -> -3407872
                "Sports" -> -11611268
                "Tech", "Technology" -> -14242336
                else -> context.resources.getColor(R.color.colorPrimary)
            }
        }
    }
}
