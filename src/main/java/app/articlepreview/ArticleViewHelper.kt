/*
 * Binds an Article's data into a feed item view. It also provides the date, masthead and
 * search-highlight helpers that the binding uses. bindArticle is the central path: it fills the
 * status line, tags panel, similar and comments badges, bookmark icon and text sizes. It registers
 * an ArticleLayoutListener on the title before setting the headline, so the summary is sized after
 * the title lays out, then loads the image and sets the relative date. The two wrappers only
 * supply a default line count or config.
 */
package app.articlepreview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.common.AppUtils
import app.common.isNightMode
import app.article.Article
import app.article.Issue
import app.device.AppConfig
import app.di5.AppContainer
import app.text.util.DeviceInfo
import app.article.ui.TextStyles
import app.actions.ArticleActionListener
import app.feed.item.ArticleItem
import app.bitmap.transform.TopCropInsideTransformation
import app.images.ImageUrls
import timber.log.Timber
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.UnknownFormatConversionException

object ArticleViewHelper {

    /**
     * Read once from AppContainer when the object is first used, so the container must be ready
     * before any method here runs.
     */
    @JvmField
    val appConfig: AppConfig = AppContainer.getInstance().appConfiguration

    @JvmStatic
    fun bindArticle(listener: ArticleActionListener,
                    view: View,
                    article: Article,
                    maxLines: Int, config: ArticleItem.ArticleConfig) {
        val iconView = view.findViewById<TextView>(R.id.status)

        val issue = article.issue
        // With no issue, the status icon and the second status line are left exactly as they were.
        if (issue != null) {
            if (config.hideIssueTitle) {
                iconView.visibility = View.GONE
            } else {
                bindMasthead(issue, iconView!!)
                iconView.visibility = View.VISIBLE
            }

            if (config.showIssueAuthorOrPublicationNameInsteadDate) {
                val tvPublication = view.findViewById<TextView?>(R.id.status_line2)
                tvPublication?.text = (article.thumbnails?.let { AppUtils.joinTitles(it) } ?: article.issue?.title) ?: ""
            } else {
                val dateView = view.findViewById<TextView?>(R.id.status_line2)
                dateView?.text = formatIssueDate(view.context, issue)
            }
        }

        val tagsPanel = view.findViewById<TagsPanel>(R.id.tags_panel)
        val appConfig = this.appConfig
        if (tagsPanel != null) {
            // INVISIBLE rather than GONE keeps the panel's space, so item height does not depend
            // on whether tags exist.
            if (!article.tags.isEmpty() && appConfig.readingSettings.tagsEnabled) {
                tagsPanel.visibility = View.VISIBLE
            } else {
                tagsPanel.visibility = View.INVISIBLE
            }
            val explicitSize = 14
            // Example: a scaledDensity of 2 gives an explicit text size of 28.
            val size = explicitSize * DeviceInfo.scaledDensity
            tagsPanel.isClickable = true
            tagsPanel.explicitTextSize = size
            tagsPanel.tags = article.tags as List<app.article.Tag>?
            tagsPanel.listener = TagsPanel.TagClickListener { tag -> listener.onSectionSelected(HomeFeedSection(tag)) }
        }

        val statusSimilarView = view.findViewById<TextView>(R.id.status_similar)
        val statusSimilarCaptionView = view.findViewById<TextView>(R.id.status_similar_caption)
        if (statusSimilarView != null) {
            // The badge needs both a positive priority and the similar-articles setting; priority
            // is also the count shown in the badge text.
            val show = if(article.priority > 0) appConfig.readingSettings.similarArticlesEnabled else false
            if (show) {
                statusSimilarView.visibility = View.VISIBLE
                statusSimilarView.text = statusSimilarView.resources.getString(R.string.more_articles, article.priority)
                // Must follow the text assignment above, because the description is built from the
                // badge's current text.
                setBadgeDescription(statusSimilarView, statusSimilarView.resources.getString(R.string.similar))
                statusSimilarView.setOnClickListener {
                    listener.onStatusSimilar(article)
                }
            } else {
                statusSimilarView.visibility = View.GONE
                // Cleared so the view keeps no description from an earlier bind.
                statusSimilarView.contentDescription = null
            }

            statusSimilarCaptionView?.apply {
                visibility = if (show && !config.alwaysShowDescription) View.VISIBLE else View.GONE
                // A click on the caption replays the badge's click, so both reach onStatusSimilar;
                // when the badge is hidden, it has no listener from this bind.
                setOnClickListener { statusSimilarView.performClick() }
            }
        }

        val statusCommentsView = view.findViewById<TextView>(R.id.status_comments)
        val statusCommentsCaptionView = view.findViewById<TextView>(R.id.status_comments_caption)

        if (statusCommentsView != null) {
            // article.tileZoom is used as the comment count here, both for deciding visibility and
            // as the badge text.
            val show = if(article.tileZoom > 0) appConfig.featureFlags.commentsEnabled else false
            val captionText = statusCommentsView.resources.getString(R.string.comments).lowercase(Locale.getDefault())

            if (show) {
                statusCommentsView.visibility = View.VISIBLE
                statusCommentsView.text = article.tileZoom.toString()
                setBadgeDescription(statusCommentsView, captionText)
                statusCommentsView.setOnClickListener {
                    listener.onStatusComments(article)
                }
            } else {
                statusCommentsView.visibility = View.GONE
                statusCommentsView.contentDescription = null
            }

            statusCommentsCaptionView?.apply {
                text = captionText
                visibility = if (show && !config.hideCommentsCaption) View.VISIBLE else View.GONE
                setOnClickListener {
                    statusCommentsView.performClick()
                }
            }
        }

        val titleView = view.findViewById<TextView>(com.facebook.R.id.title)
        val descriptionView = view.findViewById<TextView>(R.id.description)
        val statusFrame = view.findViewById<View>(R.id.status_frame)
        val imageContextMenu = view.findViewById<ImageView>(R.id.image_contextMenu)

        imageContextMenu?.setOnClickListener { listener.onArticleMenuRequested(article) }

        // Bookmark mode replaces the status frame with the menu icon. The icon is filled and green
        // when legacyTitle is set or any ids are selected, and grey otherwise.
        if (AppContainer.getInstance().appConfiguration.appMode.bookmarksEnabled && config.showBookmarks) {
            statusFrame?.visibility = View.GONE

            val isBookmarkMode = article.legacyTitle != null || article.hasSelectedIds()

            imageContextMenu?.apply {
                setImageResource(if (isBookmarkMode)
                    R.drawable.ic_bookmark_filled
                else
                    R.drawable.ic_bookmark)
                colorFilter = PorterDuffColorFilter(
                        ContextCompat.getColor(
                                this.context,
                        if (isBookmarkMode)
                            R.color.pressreader_main_green
                        else
                            R.color.grey_light
                        ),
                        PorterDuff.Mode.SRC_IN)
            }
        }

        titleView?.let {
            // The size comes from a string tag in sp. A missing tag becomes "0" and selects the 20
            // sp default. Either way the scaled offset is added, so tag "18" with offset 2 gives
            // 20 sp. A non-numeric tag makes parseInt throw NumberFormatException.
            val headlineSize = Integer.parseInt(it.getTag(R.id.defaultTextSize) as? String ?: "0")
            if (headlineSize > 0) {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, (headlineSize + TextStyles.getScaledTextOffset()).toFloat())
                it.typeface = Typeface.DEFAULT_BOLD
            } else {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, (20 + TextStyles.getScaledTextOffset()).toFloat())
                it.typeface = Typeface.DEFAULT_BOLD
            }
        }

        descriptionView?.let {
            // Same tag rule as the title; without a positive size, the quote style sets the
            // summary's look instead of the serif font.
            val summarySize = Integer.parseInt(it.getTag(R.id.defaultTextSize) as? String ?: "0")
            if (summarySize > 0) {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, (summarySize + TextStyles.getScaledTextOffset()).toFloat())
                it.typeface = ResourcesCompat.getFont(it.context, R.font.merriweather)
            } else {
                TextStyles.applyQuote(it)
            }
        }

        // Registered before the headline text is set below, so the layout pass that follows that
        // change reaches the listener.
        titleView?.addOnLayoutChangeListener(ArticleLayoutListener(
                titleView,
                descriptionView,
                view,
                statusFrame,
                imageContextMenu,
                article,
                maxLines))

        titleView?.text = article.getHeadline(true)?.text ?: ""
        TextStyles.applyArticleStyles(titleView,
                null,
                view.findViewById<TextView>(R.id.status_line2),
                descriptionView)
        // One line is held back from the title, so the listener always has at least one line for
        // the summary. Example: maxLines 4 allows a title of up to 3 lines and a summary of at
        // least 1.
        titleView?.maxLines = maxLines - 1
        val imageView = view.findViewById<ImageView>(com.facebook.R.id.image)
        if (imageView != null && article.hotspotRef != null) {
            // Cleared first, so a reused view does not show its old picture while Glide loads. The
            // thumbnail URL request is shown until the full image, built with width argument 800,
            // cross-fades in; both use the same top-crop transformation.
            imageView.setImageDrawable(null)
            Glide.with(imageView).load(ImageUrls.buildImageUrl(null, article.hotspotRef, 800))
                    .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .thumbnail(Glide.with(imageView)
                            .load(ImageUrls.buildThumbnailUrl(null, article.hotspotRef))
                            .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation())))
                    .into(imageView)
        }

        val dateView = view.findViewById<TextView>(R.id.status_line2)
        article.authorInfo?.let {
            val date = it.created
            if (date != null && dateView != null) {
                dateView.text = formatRelativeDate(view.context, date)
            }
        }

        (view as ViewGroup).setOnClickListener {
            listener.onArticleOpened(article)
        }
    }

    @JvmStatic
    fun bindArticleWithDefaults(listener: ArticleActionListener,
                                view: View,
                                article: Article,
                                appConfig: ArticleItem.ArticleConfig?) {
        // Uses 4 lines; since the title gets maxLines - 1, that is at most 3 title lines.
        bindArticle(listener, view, article, 4, appConfig ?: ArticleItem.ArticleConfig())
    }

    @JvmStatic
    fun bindArticleToGroup(listener: ArticleActionListener,
                           mainView: ViewGroup,
                           article: Article,
                           maxLines: Int, appConfig: ArticleItem.ArticleConfig?) {
        bindArticle(listener, mainView, article, maxLines, appConfig ?: ArticleItem.ArticleConfig())
    }

    /**
     * With a URL, the title is shown at once, and the bitmap is loaded as a left compound drawable
     * with 8 dp padding. Without one, any drawable is removed and only the title is shown.
     */
    @JvmStatic
    fun loadMastheadIcon(textView: TextView, title: String?, thumbUrl: String?) {
        val context = textView.context
        if (thumbUrl != null) {
            textView.text = title
            val builder = Glide.with(context).asBitmap().load(thumbUrl)
            builder.into(object : CustomTarget<Bitmap>() {
                // Left empty, so the drawable already set stays on the TextView.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = BitmapDrawable(context.resources, resource)
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    textView.compoundDrawablePadding = DeviceInfo.dpToPx(8)
                    val maxIconWidth = context.resources.getDimensionPixelOffset(
                            R.dimen.feed_source_max_icon_width)
                    // Example: with a max width of 120 px, a 200 px wide masthead hides the title
                    // text, and a max width of 0 always hides it.
                    if (maxIconWidth == 0 || resource.width > maxIconWidth) {
                        textView.text = ""
                    }
                }

            })
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            textView.text = title
        }
    }

    @JvmStatic
    fun bindMasthead(issue: Issue, textView: TextView) {
        val context = textView.context
        val isDarkMode = context.isNightMode()
        val dimensionPixelOffset =
                textView.context.resources.getDimensionPixelOffset(
                        R.dimen.feed_source_masthead_height)
        // Night mode uses the thumb URL and day mode the cover URL; both are requested at the
        // masthead height dimension.
        val mastheadUrl = if (isDarkMode) issue.getThumbUrl(dimensionPixelOffset) else issue.getCoverUrl(dimensionPixelOffset)
        loadMastheadIcon(textView, issue.title, mastheadUrl)
    }

    @JvmStatic
    fun formatIssueDate(context: Context, issue: Issue): String =
            DateUtils.formatDateTime(context, issue.getDate().time, DateUtils.FORMAT_ABBREV_ALL)

    /**
     * Dates under an hour old show minutes, and dates under a day show whole hours. Integer
     * division turns 150 minutes into 2 hours, using the plural string. Older dates use the
     * locale's medium date format. A future date gives a negative minute count, which takes the
     * minutes branch.
     */
    @JvmStatic
    fun formatRelativeDate(context: Context, date: Date): String {
        return try {
            // elapsed time in minutes
            var time = (System.currentTimeMillis() - date.time) / 60000

            if (time < 24L * 60) {
                if (time < 60L) {
                    context.resources.getString(R.string.minutes_ago, time)
                } else {
                    time /= 60
                    context.resources.getString(if (time.toInt() == 1)
                        R.string.hour_ago
                    else
                        R.string.hours_ago, time)
                }
            } else {
                DateFormat.getMediumDateFormat(context).format(date.time)
            }
        } catch (e: UnknownFormatConversionException) {
            // Resource formatting failures are logged under this tag, and an empty string is
            // returned instead.
            Timber.tag("ArticleViewHelper")
            Timber.e(e)
            ""
        }

    }

    /**
     * Returns text with background-colour spans. When FTS matches exist, the first term is
     * highlighted everywhere as a substring, and the other terms only as word prefixes, with
     * optional truncation before the first match. Otherwise every occurrence of searchPhrase is
     * highlighted. With no matches and an empty phrase, the text is returned unchanged.
     */
    @JvmStatic
    fun highlightSearchTerms(context: Context, text: String, searchPhrase: String,
                             ftsMatches: ArrayList<String>?, previewTextMaxLength: Int): SpannableString {

        if ((ftsMatches == null || ftsMatches.isEmpty()) && searchPhrase.isEmpty()) {
            return SpannableString(text)
        }
        // Masking the alpha byte to 0x66 keeps the colour's RGB but makes it about 40% opaque, so
        // the text stays readable under the span.
        val highlightColor = ContextCompat.getColor(context, R.color.highlight_link) and 0x66ffffff
        // Soft hyphens are removed so that they cannot split a term; all span offsets refer to
        // this stripped text.
        var sourceText = text.replace("\u00ad", "")
        var spannable = SpannableString(sourceText)
        var beginIndex = 0

        if (ftsMatches != null && !ftsMatches.isEmpty()) {

            if (previewTextMaxLength > 0) {
                val firstMatchIndexes = ftsMatches.map {
                    sourceText.indexOf(
                            it,
                            ignoreCase = true
                    ).takeIf { index -> index != -1 } ?: sourceText.length
                }
                // Terms not found map to the text length, so a minimum equal to the length means
                // nothing matched and no cut is made.
                val firstMatchIndex = firstMatchIndexes.minOrNull() ?: sourceText.length
                // Example: with previewTextMaxLength 100, the threshold is 75. A first match at
                // 120 cuts the text from index 45 and prepends an ellipsis, so the match sits 76
                // characters in.
                val addEllipses = (firstMatchIndex < sourceText.length) && ((firstMatchIndex) > previewTextMaxLength - previewTextMaxLength / 4)
                if (addEllipses) {
                    val cut = sourceText.substring(firstMatchIndex - previewTextMaxLength + previewTextMaxLength / 4)
                    val newText = "\u2026$cut"
                    sourceText = newText
                    spannable = SpannableString(newText)
                }
            }

            // Each search resumes after the previous match, so occurrences never overlap and
            // matching ignores case.
            while (sourceText.indexOf(ftsMatches[0], beginIndex, ignoreCase = true) >= 0) {
                val begin = sourceText.indexOf(ftsMatches[0], beginIndex, ignoreCase = true)
                spannable.setSpan(BackgroundColorSpan(highlightColor), begin, begin + ftsMatches[0].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                beginIndex = begin + ftsMatches[0].length
            }
            if (ftsMatches.size > 1) {
                // remaining terms match as word prefixes
                val pattern = "(?<=\\s|^)(?:${ftsMatches.subList(1, ftsMatches.size).joinToString("|") { Regex.escape(it) }})\\w*"

                val regex = Regex(pattern, RegexOption.IGNORE_CASE)
                val results = regex.findAll(sourceText)
                (results).forEach {
                    // range.last is inclusive, while a span end is exclusive, hence the +1.
                    spannable.setSpan(BackgroundColorSpan(highlightColor), it.range.first, it.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else if (searchPhrase.isNotEmpty() && searchPhrase.length > 0) {
            // The phrase path highlights every case-insensitive occurrence and never truncates the
            // text.
            while (sourceText.indexOf(searchPhrase, beginIndex, ignoreCase = true)
                    .let { it >= 0 }) {
                val begin = sourceText.indexOf(searchPhrase, beginIndex, ignoreCase = true)
                spannable.setSpan(BackgroundColorSpan(highlightColor), begin, begin + searchPhrase.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                beginIndex = begin + searchPhrase.length
            }
        }
        return spannable
    }

    @JvmStatic
    fun setBadgeDescription(badge: TextView, newDesc: String) {
        // Example: a badge showing "5" with caption "comments" is announced as "5 comments".
        badge.contentDescription = "${badge.text} $newDesc"
    }
}
