/*
 * Maps integer view types to feed item view holders and builds each holder's view. Most types
 * inflate an XML layout into the parent without attaching it, then wrap it in a holder class. One
 * type is assembled in code through CardBuilder instead. The class also acts as a Play services
 * Task continuation that only logs a failed task. The two roles share no state, so either can be
 * used on its own.
 */
package app.feed2

import androidx.core.content.ContextCompat

import app.text.util.DeviceInfo
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.articlepreview.ArticleCardHolder
import app.articlepreview.ClearedTextViewHolder
import articlepreview.CompactArticleViewHolder
import app.articlepreview.ContinueReadingViewHolder
import app.articlepreview.EmptyStateViewHolder
import articlepreview.EndOfStreamViewHolder
import app.articlepreview.GiftViewHolder
import app.articlepreview.HeaderHolder
import app.articlepreview.InterestsAdapter
import app.articlepreview.InterestsCarouselHolder
import app.articlepreview.NewspaperViewHolder
import app.articlepreview.NoOpViewHolder
import app.articlepreview.OwnerViewHolder
import app.articlepreview.ParallaxViewHolder
import app.articlepreview.PlaceholderViewHolder
import app.articlepreview.PlaceholderViewHolder2
import app.articlepreview.RelatedStoriesViewHolder
import articlepreview.SectionViewHolder
import app.articlepreview.ShowMoreViewHolder
import app.articlepreview.SingleCellViewHolder
import app.articlepreview.TextFeedViewHolder
import articlepreview.UnknownBlockViewHolder
import app.articlepreview2.ArticlePreviewGridHolder
import app.articlepreview2.ArticlePreviewHolderA
import app.articlepreview2.ArticlePreviewHolderB
import app.articlepreview2.ArticlePreviewHolderC
import app.articlepreview2.ArticlePreviewHolderD
import app.articlepreview2.ArticlePreviewHolderE
import app.articlepreview2.ArticlePreviewHolderF
import app.articlepreview2.ArticlePreviewHolderG
import app.articlepreview2.ArticlePreviewHolderH
import app.articlepreview2.EightArticleViewHolder
import app.articlepreview2.FiveArticleViewHolder
import app.articlepreview2.FourArticleAltViewHolder
import app.articlepreview2.FourArticleGridViewHolder
import app.articlepreview2.FourArticleViewHolder
import app.articlepreview2.MixedFourArticleViewHolder
import app.articlepreview2.SixArticleViewHolder
import app.article.actions.ArticleDoubleAltHolder
import app.article.actions.ArticleDoubleHolder
import app.article.actions.ArticleDoubleHolderB
import app.article.actions.ArticleDoubleSimpleHolder
import app.article.actions.ArticleListHolder
import app.article.actions.ArticleTripleHolder
import app.article.actions.ArticleTripleHolderC
import app.article.actions.ArticleTripleSimpleHolder
import app.article.actions.FiveArticleHolder
import app.article.actions.FourArticleHolder
import app.article.actions.OneArticleHolder
import app.article.actions.SixArticleHolder
import app.article.actions.ThreeArticleCompactHolder
import app.article.actions.ThreeArticleHolder
import app.preview.holders.FourArticleWideHolder
import app.preview.holders.ArticleListHolder as PreviewArticleListHolder
import app.preview.holders.FourArticleHolder as PreviewFourArticleHolder
import app.preview.holders.ThreeArticleHolder as PreviewThreeArticleHolder
import app.preview.holders.SingleArticleHolder
import app.preview.holders.SingleArticleWideHolder
import app.preview.holders.ThreeArticleAltWideHolder
import app.preview.holders.ThreeArticleWideHolder
import app.preview.holders.TwoArticleHolder
import app.preview.holders.TwoArticleHolder2
import app.preview.holders.TwoArticleWideHolder
import cards.CardBuilder
import interests.InterestsButtonListener

import com.evsanor.pressreader.android.R





/**
 * Open, so subclasses can override createViewHolder; the no-argument primary constructor keeps no
 * fields, which means instances carry no state between calls.
 */
open class FeedUtils() : com.google.android.gms.tasks.Continuation<Void?, Any?> {

    constructor(variant: Int) : this()

    // Creates the feed view holder for the given view type.
    open fun createViewHolder(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> {
        // The when returns the first branch whose value matches, so a type number must appear in
        // only one branch. Any number not listed throws IllegalArgumentException naming that
        // number, and the RecyclerView's create call fails with it. Inflated branches pass
        // attachToRoot = false: the parent supplies layout params, while RecyclerView attaches the
        // item view itself.
        return when (viewType) {
            -4 -> {
                // Types -4, -3 and -2 all build ShowMoreViewHolder and differ only in layout
                // (manual, full and plain loading rows). Any code that tells them apart must use
                // the view type, because the holder class is the same for all three.
                ShowMoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listview_loading_manual, parent, false))
            }
            -3 -> {
                ShowMoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listview_loading_full, parent, false))
            }
            -2 -> {
                ShowMoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.listview_loading, parent, false))
            }
            1, 10, 12 -> {
                // Types 1, 10 and 12 share one holder class and one layout, so they produce
                // identical views at creation time.
                SectionViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_section, parent, false))
            }
            2 -> {
                // Types 2 and 106 inflate the same article_flow_article layout but wrap it in
                // different holder classes. A change to that layout affects both.
                ArticleCardHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_flow_article, parent, false))
            }
            14 -> {
                // Type 14 is the only branch that inflates no XML; its whole view tree comes from
                // createRecommendedCard.
                createRecommendedCard(parent!!)
            }
            24 -> {
                HeaderHolder(LayoutInflater.from(parent?.context).inflate(R.layout.section_header, parent, false))
            }
            25 -> {
                // The carousel gets a horizontal, non-reversed LinearLayoutManager and an adapter
                // built around this holder and the shared diff callback. This runs once per
                // created holder, not on each bind, so a recycled holder keeps the same adapter.
                InterestsCarouselHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_section_interests, parent, false)).apply {
                    interestsCarousel.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                    interestsCarousel.adapter = InterestsAdapter(this, InterestsCarouselHolder.INTEREST_DIFF_CALLBACK)
                }
            }
            5 -> {
                NoOpViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_nothing, parent, false))
            }
            6 -> {
                EndOfStreamViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.flow_end_stream, parent, false))
            }
            7 -> {
                GiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.campaign_issue_gift, parent, false))
            }
            8 -> {
                OwnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_flow_page_set, parent, false))
            }
            9 -> {
                NewspaperViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pr_adblock, parent, false))
            }
            11 -> {
                ContinueReadingViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_section_continue, parent, false))
            }
            101 -> {
                RelatedStoriesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_anchor, parent, false))
            }
            102 -> {
                // Types 101 to 106 are single-cell feed layouts (anchor, small, compact, compact
                // with image, inverted, placeholder), each with its own holder.
                SingleCellViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_small, parent, false))
            }
            103 -> {
                CompactArticleViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_compact, parent, false))
            }
            104 -> {
                // textWidth and shortText are set inside also, after construction but before the
                // holder is returned, so the first bind already sees 0 and false.
                TextFeedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_compact_image, parent, false)).also {
                    it.textWidth = 0
                    it.shortText = false
                }
            }
            105 -> {
                PlaceholderViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_invert, parent, false))
            }
            106 -> {
                PlaceholderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_flow_article, parent, false))
            }
            201 -> {
                // Types 201 to 211 use two-column composite layouts; the 3xx and 4xx ranges below
                // use three-column and four-column layouts. Within a range the last two digits
                // only select a layout and holder and carry no count.
                TwoArticleHolder2(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_2articles, parent, false))
            }
            202 -> {
                SingleArticleWideHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_1article, parent, false))
            }
            203 -> {
                TwoArticleWideHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_2articles_no_images, parent, false))
            }
            204 -> {
                ThreeArticleAltWideHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_3articles, parent, false))
            }
            205 -> {
                FourArticleWideHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_4articles_1large_2small_images, parent, false))
            }
            206 -> {
                PreviewThreeArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_3articles_2small_images, parent, false))
            }
            207 -> {
                PreviewFourArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_4articles, parent, false))
            }
            208 -> {
                SingleArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_1article_right_image, parent, false))
            }
            209 -> {
                TwoArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_2articles_1image, parent, false))
            }
            210 -> {
                ThreeArticleWideHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_3articles_no_image, parent, false))
            }
            211 -> {
                // Type 211 inflates the same no-images two-column layout as 203, but with a
                // different holder class.
                PreviewArticleListHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_2articles_no_images, parent, false))
            }
            301 -> {
                ArticleTripleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_no_image, parent, false))
            }
            302 -> {
                ThreeArticleCompactHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_no_image_first_no_desc, parent, false))
            }
            303 -> {
                ArticleTripleSimpleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles, parent, false))
            }
            304 -> {
                ArticleTripleHolderC(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_center_image, parent, false))
            }
            305 -> {
                ThreeArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_2images, parent, false))
            }
            306 -> {
                OneArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_1article, parent, false))
            }
            307 -> {
                ArticleDoubleSimpleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_2articles_no_image, parent, false))
            }
            308 -> {
                ArticleDoubleAltHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_2articles_right_image, parent, false))
            }
            309 -> {
                ArticleDoubleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_2articles_left_image, parent, false))
            }
            310 -> {
                ArticleDoubleHolderB(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_2articles_center_image, parent, false))
            }
            311 -> {
                FourArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_4articles_2images, parent, false))
            }
            312 -> {
                FiveArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_5articles, parent, false))
            }
            313 -> {
                SixArticleHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_6articles, parent, false))
            }
            314 -> {
                // Type 314 reuses the three-column no-image layout of 301 with a different holder,
                // so editing that layout changes both types.
                ArticleListHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_no_image, parent, false))
            }
            401 -> {
                ArticlePreviewHolderH(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles, parent, false))
            }
            402 -> {
                FourArticleGridViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_noimages, parent, false))
            }
            403 -> {
                FourArticleViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_4images, parent, false))
            }
            404 -> {
                ArticlePreviewHolderG(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_one_image_2_side, parent, false))
            }
            405 -> {
                FiveArticleViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_5articles_3images, parent, false))
            }
            406 -> {
                MixedFourArticleViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_2images, parent, false))
            }
            407 -> {
                FourArticleAltViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_2images_long, parent, false))
            }
            408 -> {
                EightArticleViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_8articles_8images, parent, false))
            }
            409 -> {
                SixArticleViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_6articles_no_images, parent, false))
            }
            410 -> {
                ArticlePreviewHolderA(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_center_2_side, parent, false))
            }
            411 -> {
                ArticlePreviewHolderB(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_center_2_side_one_row, parent, false))
            }
            412 -> {
                ArticlePreviewHolderD(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_no_image, parent, false))
            }
            413 -> {
                ArticlePreviewHolderC(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_no_image_2_side_image, parent, false))
            }
            414 -> {
                ArticlePreviewHolderE(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_no_image_one_side_image, parent, false))
            }
            415 -> {
                ArticlePreviewHolderF(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_no_image_2_column, parent, false))
            }
            416 -> {
                // Type 416 inflates the same four-column no-images layout as 402, wrapped in
                // ArticlePreviewGridHolder instead of FourArticleGridViewHolder.
                ArticlePreviewGridHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_noimages, parent, false))
            }
            2147483646 -> {
                // The last two types are Int.MAX_VALUE - 1 and Int.MAX_VALUE, far above every
                // composite code, so new ranged types will not collide with them.
                ClearedTextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.debug_string_block, parent, false))
            }
            2147483647 -> {
                UnknownBlockViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.unknown_block, parent, false))
            }
            else -> throw IllegalArgumentException("$viewType not implemented")
        }
    }

    // Builds the "recommended" card shown when there are no recommendations yet.
    private fun createRecommendedCard(parent: ViewGroup): EmptyStateViewHolder {
        // The card is built from the parent's context, so it takes the theme of the RecyclerView's
        // host.
        val context = parent.context
        // The builder stacks elements in the order they are added: title, text, image, second
        // title, second text, button. Reordering the add calls changes the visual order of the
        // card.
        val builder = CardBuilder(context, 6)
        // Text size is 28 * density; at a density of 3.0 that is 84 pixels. Style 0 is
        // Typeface.NORMAL applied to the sans-serif-black family. The trailing integers are passed
        // to CardBuilder unchanged.
        CardBuilder.addTitle(builder, R.string.recommended, DeviceInfo.dpToPx(0), DeviceInfo.dpToPx(0), 28 * DeviceInfo.density,
            Typeface.create("sans-serif-black", 0),
            ContextCompat.getColor(context, R.color.colorOnSecondary), 896)
        CardBuilder.addText(builder, R.string.newsfeed_recommended_card_subtitle, 0, DeviceInfo.dpToPx(30),
            ContextCompat.getColor(context, R.color.colorTextSecondary), 0, 0, 0, 3968)
        // The image gets 20 dp above it and nothing below.
        CardBuilder.addImage(builder, R.drawable.newsfeed_recommended_card_image, DeviceInfo.dpToPx(20), 0, 56)
        val emptyTitleTop = DeviceInfo.dpToPx(0)
        val emptyTitleBottom = DeviceInfo.dpToPx(10)
        val builderContext = builder.context
        // The second title's color comes from the theme attribute feedCardTitleTextColor rather
        // than a fixed color resource, so it follows the active theme. getColor(0, 0) yields 0, a
        // fully transparent color, when the theme does not define the attribute.
        val array = builderContext.theme.obtainStyledAttributes(intArrayOf(R.attr.feedCardTitleTextColor))
        val titleColor: Int
        try {
            titleColor = array.getColor(0, 0)
        } finally {
            // recycle sits in finally, so the TypedArray is released even if getColor throws. The
            // exception then propagates and no card is built.
            array.recycle()
        }
        // Unlike the first title, this one passes size 0.0f and a null typeface and spaces itself
        // with the dp values computed just above.
        CardBuilder.addTitle(builder, R.string.newsfeed_recommended_card_empty, emptyTitleTop, emptyTitleBottom, 0.0f,
            null, titleColor, 472)
        val descriptionBottom = DeviceInfo.dpToPx(10)
        // The description is limited to 300 dp of width. Because the value goes through dpToPx,
        // the pixel width scales with screen density rather than staying fixed.
        val descriptionWidth = DeviceInfo.dpToPx(300)
        val descriptionColor = ContextCompat.getColor(builderContext, R.color.grey_30)
        CardBuilder.addText(builder, R.string.newsfeed_recommended_card_empty_description, 0, descriptionBottom,
            descriptionColor, 0, 0, descriptionWidth, 1904)
        // The id given to the button here is the same one looked up a few lines below when the
        // holder is filled. If the two ids differ, holder.button ends up null.
        CardBuilder.addButton(builder, R.string.onboarding_choose_interests, 0, DeviceInfo.dpToPx(20), InterestsButtonListener(),
            R.id.newsfeed_recommended_card_button, 48)
        // builder.view is read only after every add call, so it holds the complete card.
        val cardView = builder.view
        val padding = DeviceInfo.dpToPx(16)
        // The same 16 dp padding is applied to all four sides.
        cardView.setPadding(padding, padding, padding, padding)
        cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSecondary))
        // View.elevation is in pixels, so 2 * density gives 2 dp; at a density of 2.5 that is 5
        // pixels.
        cardView.elevation = 2 * DeviceInfo.density
        val holder = EmptyStateViewHolder(cardView)
        // These lookups search the finished card's tree. findViewById returns null when no view
        // carries the id, so the holder fields depend on CardBuilder having assigned these ids.
        holder.secondTitle = holder.itemView.findViewById(R.id.newsfeed_recommended_card_second_title)
        holder.secondText = holder.itemView.findViewById(R.id.newsfeed_recommended_card_second_text)
        holder.button = holder.itemView.findViewById(R.id.newsfeed_recommended_card_button)
        return holder
    }


    /**
     * Runs once the task completes. A failure is logged with its exception under a fixed tag,
     * while success logs nothing. The return value is always null, so a task chained through this
     * continuation always completes with a null result.
     */
    override fun then(result: com.google.android.gms.tasks.Task<Void?>): Any? {
        if (!result.isSuccessful) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", result.exception)
        }
        return null
    }
}
