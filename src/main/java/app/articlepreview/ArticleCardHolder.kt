/*
 * Binds one ArticleItem into a feed card and keeps that card's views in step across
 * RecyclerView-style reuse. The six-argument bind stores the service and calls bindArticleCard,
 * which resets the image and social area and then fills the card from the article and the app
 * configuration: title, status lines, counters, tags, summary, image and the library icon. After
 * that, bind fills the social info body from the item's page state, its section or an article
 * annotation, and finally calls onBindCallback. The holder remembers the bound model and service
 * in currentModel and currentService so later callbacks can use them. The companion helper
 * highlights a summary up to the characters that fit the view's lines.
 */
package app.articlepreview

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.actions.ArticleActionListener
import app.article.Article
import app.article.Article2
import app.article.PageCopy
import app.article.ui.PickerSizing
import app.article.ui.TextStyles
import app.article2.ClickHandler as CaptionClickHandler
import app.article2.DispatchingHandler
import app.articles.Comment
import app.bitmap.transform.TopCropInsideTransformation
import app.bitmap.transform.VideoLogoTransformation
import app.comments.CommentThreadAdapter.CommentViewHolder
import app.common.AppUtils
import app.compose.HashHelper
import app.di5.AppContainer
import app.feed.item.ArticleItem
import app.feed.item.ArticleItem.ArticleConfig
import app.thumbnail.GlideAppModule as ImageLoadUtils
import app.library.LibraryItem as DefaultLibraryItem
import logging.Logger
import app.navigation2.NavigationBar
import app.search2.FeedSource
import app.text.util.DeviceInfo
import app.theme.ArticleTheme
import app.thumbnail.GlideAppModule
import app.trial.BannerClickListener
import app.ui.compose.SupplementMapFunction
import clicks.ClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.views.SocialInfoBookmark
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import com.evsanor.pressreader.android.view.AvatarView
import java.util.Locale
import com.evsanor.pressreader.android.R

/**
 * The open methods and the three isXAllowed checks let subclasses change styling, the bookmark
 * icon, image loading and which parts of the card are shown.
 */
open class ArticleCardHolder(itemView: View) : ParallaxViewHolder<ArticleItem>(itemView) {

    /**
     * Read once, when the holder is created, from the AppContainer singleton; each bind reads its
     * feature flags, reading settings and app mode through this reference.
     */
    val appConfig = AppContainer.getInstance()
        .appConfiguration

    val divider = itemView.findViewById<View>(R.id.divider)
    @JvmField val title = itemView.findViewById<TextView>(R.id.title)!!
    @JvmField val description = itemView.findViewById<TextView>(R.id.description)
    @JvmField val downloadedIcon = itemView.findViewById<ImageView>(R.id.downloadedIcon)
    @JvmField
    val articleImage = itemView.findViewById<ImageView>(R.id.image)
    /**
     * Falls back to the image view itself when the layout has no container, so the visibility
     * changes aimed at the container then act on the image.
     */
    @JvmField val imageContainer = itemView.findViewById<View>(R.id.image_container) ?: articleImage
    /** The badge over the image, where a layout has one. */
    @JvmField val imageBadge = itemView.findViewById<View>(R.id.badge)
    @JvmField val status = itemView.findViewById<TextView>(R.id.status)
    @JvmField val tagsPanel = itemView.findViewById<TagsPanel>(R.id.tags_panel)
    @JvmField
    val statusLine2 = itemView.findViewById<TextView>(R.id.status_line2)
    val statusComments = itemView.findViewById<TextView>(R.id.status_comments)
    val statusSimilar = itemView.findViewById<TextView>(R.id.status_similar)
    val statusCommentsCaption = itemView.findViewById<TextView>(R.id.status_comments_caption)
    val statusSimilarCaption = itemView.findViewById<TextView>(R.id.status_similar_caption)
    val socialInfoBody = itemView.findViewById<ViewGroup>(R.id.social_info_body)
    val imageContextMenu = itemView.findViewById<ImageView>(R.id.image_contextMenu)
    val socialInfoInfo = itemView.findViewById<View>(R.id.social_info_info)
    val socialInfoText = itemView.findViewById<TextView>(R.id.social_info_text)
    /**
     * Built in code instead of found in the layout. It is added to socialInfoBody only when a
     * bookmark carries comments.
     */
    val socialInfoBookmark = SocialInfoBookmark(itemView.context)
    val socialInfoIcon = itemView.findViewById<ImageView>(R.id.social_info_icon)
    val statusAvatar = itemView.findViewById<AvatarView>(R.id.status_avatar)
    val statusFrame = itemView.findViewById<View>(R.id.status_frame)
    val articleStatusLine = itemView.findViewById<View>(R.id.article_status_line)
    @JvmField
    var onBindCallback: Function1<Any?, Any?> = SupplementMapFunction(5)
    /**
     * Inflated once for each holder and reused on every bind. socialInfoBody serves as the parent
     * for layout params, but the preview is not attached to it; bindCommentsPreview attaches it
     * later.
     */
    val commentPreview = CommentViewHolder(
        LayoutInflater.from(itemView.context)
            .inflate(R.layout.article_comments_comment_preview, socialInfoBody, false), appConfig.featureFlags.commentFlags
    )
    /**
     * Set by bindArticleCard. The posted image load compares against this value to skip work when
     * the holder has since been bound to another item.
     */
    var currentModel: ArticleItem? = null
    /**
     * Set at the start of the six-argument bind. bindCommentsPreview reads it to fill the
     * write-comment avatar.
     */
    var currentService: Service? = null

    /**
     * The no-argument bind only cancels and clears the image; it fills nothing else.
     */
    final override fun bind() {
        clearImage()
    }

    /**
     * Shows a single comment in the social info body. The body is emptied first, so whatever it
     * held, such as a bookmark view, is replaced by the comment preview. Does nothing when the
     * layout has no body.
     */
    fun bindCommentsPreview(comment: Comment?, listener: ArticleActionListener?) {
        val body = socialInfoBody ?: return
        body.removeAllViews()
        val preview = commentPreview
        val itemView = preview.itemView
        body.addView(itemView)
        body.setVisibility(View.VISIBLE)
        // Passes position 0 and the comment to the shared preview holder. A null comment is
        // forwarded unchanged.
        preview.bindContent(0, comment, true)
        // Both the preview row and the write-comment button get the same listener and comment.
        // Only the trailing integer passed to each click handler differs.
        itemView.setOnClickListener(BannerClickListener(this, listener, comment, 1))
        preview.commentLayout
            .setBackgroundResource(R.drawable.comments_preview_rounded_bg)
        val service = currentService
        if (service != null) {
            val primaryTitle = service.primaryTitle
            // Uses fallbackTitle when primaryTitle is null or empty. For example, a primaryTitle
            // of "" gives fallbackTitle.
            val displayName = if (primaryTitle == null || primaryTitle.length == 0) service.fallbackTitle else service.primaryTitle
            preview.itemView
                .findViewById<AvatarView>(R.id.write_comment_avatar)
                .bind(displayName, service.reserved)
        }
        preview.itemView
            .findViewById<View>(R.id.write_comment)
            .setOnClickListener(ClickHandler(this, listener, comment, 0))
    }

    /**
     * Subclasses override this to style their own views. The second argument is passed as null
     * here.
     */
    open fun applyTextStyles() {
        TextStyles.applyArticleStyles(title, null, status, description)
    }

    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleActionListener,
        articleTheme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        // Must be set before bindArticleCard and the comment previews below, because
        // bindCommentsPreview reads it.
        currentService = service
        bindArticleCard(model, listener, articleTheme, articlePreviewLayoutManager, mode)
        val userActivity = model.pageState
        val section = model.section
        val infoText = socialInfoText
        val infoIcon = socialInfoIcon
        val infoView = socialInfoInfo
        val body = socialInfoBody
        // A non-null page state takes precedence over the annotation and section paths in the else
        // branch, but only when the layout has a social info body.
        if (userActivity != null && body != null) {
            // The body's tag remembers which activity object it was last filled from.
            // bindArticleCard clears it, so each bind rebuilds the body.
            if (userActivity != body.tag) {
                body.tag = userActivity
                body.removeAllViews()
                body.visibility = View.GONE
                infoView?.setVisibility(View.GONE)
                infoIcon?.setVisibility(View.VISIBLE)
                // true once the header label has been filled in
                var labelShown = false
                // In TopNews, a section that does not show its own title puts that title into the
                // header and hides the icon. The activity labels below are then skipped, because
                // labelShown is true.
                if (mode === FeedSource.TopNews && section != null && !section.showsTitle()) {
                    infoView?.setVisibility(View.VISIBLE)
                    infoIcon?.setVisibility(View.GONE)
                    infoText?.setText(section.title)
                    labelShown = true
                }
                // The user's own post wins over bookmarks, votes and other users' posts. When it
                // is present, only the "commented" label and its preview are used.
                val userPost = userActivity.userPost
                if (userPost != null) {
                    if (!labelShown) {
                        infoView?.setVisibility(View.VISIBLE)
                        infoIcon?.setImageResource(R.drawable.ic_commented_small)
                        infoText?.setText(R.string.commented)
                    }
                    bindCommentsPreview(userPost, listener)
                } else {
                    val bookmarks = userActivity.bookmarks
                    if (bookmarks != null) {
                        if (!labelShown) {
                            infoView?.setVisibility(View.VISIBLE)
                            infoIcon?.setImageResource(R.drawable.ic_bookmark_black_24dp)
                            infoText?.setText(R.string.bookmarked)
                            labelShown = true
                        }
                        val comments = bookmarks.comments
                        // The bookmark card is shown only when the bookmarks have at least one
                        // comment. Its contents come from firstBookmark.
                        if (comments != null && comments.size > 0) {
                            val bookmarkView = socialInfoBookmark
                            body.addView(bookmarkView)
                            body.visibility = View.VISIBLE
                            val first = bookmarks.firstBookmark
                            val nickname = first.nickname
                            val txtUsername = bookmarkView.txtUsername
                            txtUsername.text = nickname
                            txtUsername.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP,
                                (14 + TextStyles.getScaledTextOffset()).toFloat()
                            )
                            txtUsername.setLineSpacing(0f, 1.1f)
                            TextStyles.applyQuote(bookmarkView.txtText)
                            bookmarkView.imgAvatar.bind(nickname, first.photoUrl)
                            bookmarkView.txtMore
                                .setVisibility(View.GONE)
                            bookmarkView.txtText
                                .setEllipsize(TextUtils.TruncateAt.END)
                            bookmarkView.txtText
                                .setMaxLines(10)
                            bookmarkView.txtText
                                .setText(
                                    String.format(
                                        "\"%s\"",
                                        *arrayOf<Any?>(first.text)
                                    )
                                )
                        }
                        val cardModel = currentModel
                        val collections = bookmarks.collections
                        if (cardModel != null) {
                            // Marks the item as downloaded when it belongs to any collection.
                            // bindArticleCard reads this flag to decide whether socialInfoInfo
                            // starts visible.
                            cardModel.downloaded = !collections.isEmpty()
                        }
                        if (!collections.isEmpty()) {
                            // Joins collection names with ", ", for example ["Travel", "Food"]
                            // becomes "Travel, Food". This text replaces any label set above,
                            // including a section title.
                            val builder = StringBuilder()
                            for (collection in collections) {
                                if (builder.length > 0) {
                                    builder.append(", ")
                                }
                                builder.append(collection)
                            }
                            infoText?.setText(builder.toString())
                        }
                    } else if (userActivity.hasVotes && !labelShown) {
                        infoView?.setVisibility(View.VISIBLE)
                        infoIcon?.setImageResource(R.drawable.ic_bump_filled_small)
                        infoText?.setText(R.string.bumped)
                        labelShown = true
                    }
                    val otherUserPost = userActivity.otherUserPost
                    // bindCommentsPreview clears the body, so when another user's post exists it
                    // replaces any bookmark card added above. The label still falls back to
                    // "bumped" when nothing else set one.
                    if (otherUserPost != null) {
                        if (!labelShown) {
                            infoView?.setVisibility(View.VISIBLE)
                            infoIcon?.setImageResource(R.drawable.ic_bump_filled_small)
                            infoText?.setText(R.string.bumped)
                        }
                        bindCommentsPreview(otherUserPost, listener)
                    }
                }
            }
        } else {
            // Reached when there is no page state or no body. An annotation found on the article
            // is shown as a comment preview; otherwise a section whose title is not shown labels
            // the header.
            val article = model.article
            val found = article.findAnnotation()
            if (found != null) {
                bindCommentsPreview(found, listener)
            } else if (section != null && body != null && section != body.tag) {
                body.tag = section
                body.removeAllViews()
                body.visibility = View.GONE
                if (!section.showsTitle()) {
                    infoView?.setVisibility(View.VISIBLE)
                    infoIcon?.setVisibility(View.GONE)
                    infoText?.setText(section.title)
                }
            }
        }
        onBindCallback.invoke(this)
    }

    open fun bindArticleCard(
        articleCardView: ArticleItem,
        listener: ArticleActionListener,
        articleTheme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        // Cancels image work left from the previously bound item and clears the image view's tag,
        // before anything new is loaded into the view.
        clearImage()
        // A missing item config is replaced by a default ArticleConfig, so the config flags below
        // never read null.
        val cardConfig: ArticleConfig = articleCardView.config ?: ArticleConfig()
        this.currentModel = articleCardView
        // Resets the social area so that bind starts from an empty, hidden body and never matches
        // a stale tag.
        socialInfoBody?.visibility = View.GONE
        socialInfoBody?.tag = null
        if (socialInfoInfo != null) {
            socialInfoInfo.visibility = if (articleCardView.downloaded) View.VISIBLE else View.GONE
        }
        val article = articleCardView.article
        val headline = article.getHeadline(true)
        val headlineText: String = headline?.text ?: ""
        title.setText(
            ArticleViewHelper.highlightSearchTerms(
                title.getContext(),
                HtmlCompat.fromHtml(headlineText, 0).toString(), article.locale ?: "", article.searchTerms, 0
            )
        )
        val config = this.appConfig
        if (statusComments != null) {
            // The comment badge is shown only for a positive tileZoom with comments enabled. Its
            // text is the tileZoom count itself, for example 3 gives "3".
            val showComments = article.tileZoom > 0 && config.featureFlags.commentsEnabled
            val string: String = statusComments.getResources()
                .getString(R.string.comments)
            val locale = Locale.getDefault()
            // The lower-cased label is used for both the caption and the badge's accessibility
            // description.
            val commentsLabel = string.lowercase(locale)
            if (showComments) {
                statusComments.setVisibility(View.VISIBLE)
                statusComments.setText(article.tileZoom.toString())
                ArticleViewHelper.setBadgeDescription(statusComments, commentsLabel)
                statusComments.setOnClickListener(CollectionClickHandler(0, listener, article))
            } else {
                statusComments.setVisibility(View.GONE)
                statusComments.contentDescription = null
            }
            if (statusCommentsCaption != null) {
                statusCommentsCaption.setText(commentsLabel)
                statusCommentsCaption.visibility =
                    if (showComments && !cardConfig.hideCommentsCaption) View.VISIBLE else View.GONE
                statusCommentsCaption.setOnClickListener(CaptionClickHandler(4, this))
            }
        }
        if (statusSimilar != null) {
            // The similar-articles badge needs a positive priority and the setting turned on. The
            // priority fills the more_articles format string, for example 5.
            val showSimilar = article.priority > 0 && config.readingSettings.similarArticlesEnabled
            if (showSimilar) {
                statusSimilar.setVisibility(View.VISIBLE)
                statusSimilar.setText(
                    statusSimilar.getResources()
                        .getString(R.string.more_articles, article.priority)
                )
                val string2 = statusSimilar.getResources()
                    .getString(R.string.similar)
                ArticleViewHelper.setBadgeDescription(statusSimilar, string2)
                statusSimilar.setOnClickListener(ActionClickListener(0, listener, article))
            } else {
                statusSimilar.setVisibility(View.GONE)
                statusSimilar.contentDescription = null
            }

            if (statusSimilarCaption != null) {
                statusSimilarCaption.setVisibility(
                    if (showSimilar && !cardConfig.hideSimilarStoriesCaption) View.VISIBLE else View.GONE
                )
                statusSimilarCaption.setOnClickListener(CaptionClickHandler(3, this))
            }

        }
        updateBookmarkIcon(article, listener, cardConfig)

        if (statusFrame != null) {
            val parent: ViewParent? = status?.parent
            val statusLine = articleStatusLine
            // Repositions the status line only when it shares a parent with the status view. When
            // neither view exists, both parents are null and the block runs, but setLayoutParams
            // is skipped.
            if (parent == statusLine?.parent) {
                val issue = article.issue
                val hasCover = issue != null && issue.hasCoverUrl()
                // -2 is WRAP_CONTENT for both width and height. With an issue cover, the line sits
                // right of the status view and also below the tags panel; alignWithParent lets it
                // align with the parent when that anchor is gone. Without a cover, it sits below
                // the status view.
                val params = RelativeLayout.LayoutParams(-2, -2)
                params.addRule(if (hasCover) RelativeLayout.RIGHT_OF else RelativeLayout.BELOW, R.id.status)
                if (hasCover && tagsPanel != null) {
                    params.addRule(RelativeLayout.BELOW, R.id.tags_panel)
                    params.alignWithParent = true
                }
                statusLine?.setLayoutParams(params)
            }
        }

        if (tagsPanel != null) {
            // INVISIBLE rather than GONE, so the panel keeps its space when there are no related
            // items or tags are disabled.
            var vis = View.INVISIBLE
            if (!article.relatedItems.isEmpty() && config.readingSettings.tagsEnabled) {
                vis = View.VISIBLE
            }
            tagsPanel.visibility = vis
            // 14 scaled pixels converted to pixels with the device's scaledDensity, set as an
            // explicit size on the panel.
            val textSize = 14f * DeviceInfo.scaledDensity
            tagsPanel.isClickable = true
            tagsPanel.listener = DispatchingHandler(14, listener)
            tagsPanel.explicitTextSize = textSize
            tagsPanel.tags = article.relatedItems as List<app.article.Tag>?
        }
        // Status is made visible first, and the branches below may hide it again.
        if (status != null && status.getVisibility() != View.VISIBLE) {
            status.setVisibility(View.VISIBLE)
        }
        val issueDate = article.authorInfo
        // Author information takes precedence over issue details: creator name, relative creation
        // date and avatar are used instead of masthead and issue date.
        if (issueDate != null) {
            if (status != null) {
                status.text = issueDate.creatorName
                status.setCompoundDrawables(null, null, null, null)
            }
            if (statusLine2 != null) {
                statusLine2.text = ArticleViewHelper.formatRelativeDate(
                    itemView.context, issueDate
                        .created
                )
            }
            if (statusAvatar != null) {
                statusAvatar.visibility = View.VISIBLE
                statusAvatar.bind(issueDate.creatorName, issueDate.iconUrl)
            }
        } else if (article.issue != null) {
            statusAvatar?.visibility = View.GONE

            val issue = article.issue
            if (issue != null) {
                var statusText: String?
                if (cardConfig.showIssueAuthorOrPublicationNameInsteadDate) {
                    val list = article.byline
                    statusText = if (list != null) AppUtils.joinTitles(listOf(list)) else null
                    if (statusText == null) {
                        statusText = article.issue?.title ?: ""
                    }
                } else {
                    statusText = ArticleViewHelper.formatIssueDate(itemView.context, issue)
                }
                statusLine2?.text = statusText
            }
            if (status != null) {
                status.setCompoundDrawables(null, null, null, null)
                // Precedence for the status line: hidden when the config hides issue titles,
                // otherwise the masthead outside SmartFlow, otherwise the byline, otherwise hidden
                // and cleared.
                if (cardConfig.hideIssueTitle) {
                    status.setVisibility(View.GONE)
                    status.setText(null as CharSequence?)
                } else if (mode !== FeedSource.SmartFlow && issue != null) {
                    ArticleViewHelper.bindMasthead(issue, status)
                } else if (article.byline != null) {
                    status.text = AppUtils.joinTitles(listOf(article.byline))
                    status.setVisibility(View.VISIBLE)
                } else {
                    status.setVisibility(View.GONE)
                    status.setText(null as CharSequence?)
                }
            }
        } else if (status != null) {
            // No author and no issue: the text is cleared, but the view stays visible, as set
            // above.
            status.setText(null as CharSequence?)
        }
        applyTextStyles()
        if (imageContextMenu != null) {
            imageContextMenu.setOnClickListener(ArticleCardHolder.ArticleClickListener(listener, article))
        }
        // A click anywhere on the card opens the article through the listener.
        itemView.setOnClickListener(object : ClickListener() {
            override fun onClicked(view: View) {
                listener.onArticleOpened(article)
            }

        })
        // The best-fitting image is picked once and cached on the article, so later binds of the
        // same article reuse it. Null means the card has no image.
        if (article.hotspotRef == null) {
            article.hotspotRef = articlePreviewLayoutManager.pickBestFit(article)
        }
        val currentHotspot = article.hotspotRef
        val hasImage = currentHotspot != null
        if (description != null) {
            val summary = article.getSummary() ?: ""
            // && binds tighter than ||, so the summary is hidden when an image exists and status
            // text is allowed, when the summary is empty, or when summaries are not allowed. A
            // TextFeedViewHolder therefore never shows one.
            if (hasImage && this.isStatusTextAllowed() || summary.length == 0 || !this.isSummaryAllowed()) {
                description.setVisibility(View.GONE)
            } else {
                TextStyles.applyQuote(description)
                description.text = summary
                description.visibility = View.VISIBLE
            }
        }
        if (articleImage != null) {
            if (!hasImage) {
                imageContainer?.setVisibility(View.GONE)
                divider?.visibility = View.VISIBLE
            } else {
                val topImage = article.hotspotRef
                if (topImage != null) {
                    // Sizes the image before it is laid out, using the layout manager's width when
                    // the view's own width is still 0.
                    computeImageLayoutParams(articlePreviewLayoutManager.width, topImage)
                    // A width of 0 means the view has not been laid out yet. The load is then
                    // posted to run after layout and is dropped if the holder was rebound to
                    // another model in the meantime.
                    if (articleImage.width > 0) {
                        loadTopImage(articleTheme, articlePreviewLayoutManager, topImage)
                    } else {
                        articleImage.post(Runnable { if (this@ArticleCardHolder.currentModel === articleCardView) this@ArticleCardHolder.loadTopImage(articleTheme, articlePreviewLayoutManager, topImage) })
                    }
                }
            }
        }
        if (downloadedIcon != null) {
            var isInLib = false
            // Only on the My Library tab, and only for articles with an issue, is the user's
            // library scanned for an item whose issueCode equals the issue id.
            if (AppContainer.getInstance()
                    .newsFeedRepository
                    .selectedButton === NavigationBar.ButtonName.MY_LIBRARY && article.issue != null
            ) {
                val iterator: Iterator<*> = AppContainer.getInstance()
                    .getUserProvider()
                    .getItems()
                    .iterator()

                while (iterator.hasNext()) {
                    if ((iterator.next() as DefaultLibraryItem).issueCode == article.issue?.id) {
                        isInLib = true
                        break
                    }
                }
            }

            if (isInLib) {
                val itemConfig = articleCardView.config
                // A matching item shows the icon unless the item config hides it. A missing config
                // counts as not hiding, and returning here skips the hide step below.
                if (itemConfig == null || !itemConfig.hideIssueDownloadedIcon) {
                    downloadedIcon.setVisibility(View.VISIBLE)
                    return
                }
            }

            downloadedIcon.setVisibility(View.GONE)
        }
    }

    /**
     * Acts only when bookmarks are allowed in the app mode, the item config shows them and the
     * holder is not an ArticlePreviewHolderWithLayout. Otherwise the status frame and icon are
     * left as they are.
     */
    open fun updateBookmarkIcon(
        article: Article,
        listener: ArticleActionListener, articleConfig: ArticleConfig
    ) {
        if (appConfig.appMode.areBookmarksAllowed && articleConfig.showBookmarks && this !is ArticlePreviewHolderWithLayout) {
            statusFrame?.visibility = View.GONE

            // An article counts as bookmarked when it has a legacyTitle or any selected ids. The
            // filled icon is then tinted colorPrimary, and the outline icon colorControlNormal.
            val bookmarked = article.legacyTitle != null || article.hasSelectedIds()
            if (imageContextMenu != null) {
                imageContextMenu.setImageResource(if (bookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark)
                imageContextMenu.setColorFilter(
                    PorterDuffColorFilter(
                        ContextCompat.getColor(
                            imageContextMenu.getContext(),
                            if (bookmarked) R.color.colorPrimary else R.color.colorControlNormal
                        ), PorterDuff.Mode.SRC_IN
                    )
                )
            }
        }
    }

    /**
     * Applies the computed size, shows the container, and picks one of three Glide requests. Load
     * exceptions are logged and not rethrown.
     */
    open fun loadTopImage(articleTheme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, topImage: Article2) {
        val params = computeImageLayoutParams(articlePreviewLayoutManager.width, topImage)
        if (articleImage != null) {
            imageContainer?.visibility = View.VISIBLE
            articleImage.layoutParams = params
            if (isImageInfoAllowed()) {
                divider?.visibility = View.GONE
            }
            if (isStatusTextAllowed()) {
                description?.visibility = View.GONE
            }
            // Removes the previous picture, so it is not shown while the new request loads.
            articleImage.setImageDrawable(null)
            articleImage.setOnClickListener(OpenLinkClickListener(topImage, articleImage, this))
            try {
                // Page copies use VideoLogoTransformation. Every other image uses
                // TopCropInsideTransformation.
                if (topImage is PageCopy) {
                    Glide.with(articleImage)
                        .load(GlideAppModule.imageUrl(articleTheme, topImage))
                        .apply(RequestOptions.bitmapTransform(VideoLogoTransformation()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(articleImage)
                } else if (params != null && params.width / topImage.bounds.width > 1 && articleTheme == null) {
                    Glide.with(articleImage)
                        .load(GlideAppModule.scaledImageUrl(articleTheme, topImage, params.width))
                        .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .thumbnail(
                            Glide.with(articleImage)
                                .load(GlideAppModule.imageUrl(articleTheme, topImage))
                                .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                        )
                        .into(articleImage)
                } else {
                    Glide.with(articleImage)
                        .load(GlideAppModule.imageUrl(articleTheme, topImage))
                        .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(articleImage)
                }
            } catch (e: Exception) {
                Logger.log(e)
            }
        }
    }

    /**
     * Updates the image view's existing layout params in place and returns them, or returns null
     * when there is no image view or it has no params.
     */
    open fun computeImageLayoutParams(width: Int, bestImage: Article2): ViewGroup.LayoutParams? {
        val image = articleImage ?: return null
        var imageWidth = width
        if (image.width > 0) {
            imageWidth = image.width
        }
        val bounds = bestImage.bounds
        // Height follows the image's aspect ratio but is capped at two thirds of the width. For
        // example, width 900 with bounds 400x600 gives 1350, which is capped to 600.
        val scaledHeight = imageWidth * bounds.height / bounds.width
        val layoutParams = image.layoutParams
        if (layoutParams != null) {
            layoutParams.width = imageWidth
        }
        layoutParams?.height = Math.min(scaledHeight, imageWidth * 2 / 3)
        return layoutParams
    }

    /**
     * Image clearing is attempted only while the view is attached to a window. Errors are logged,
     * and the tag is cleared in every case.
     */
    fun clearImage() {
        val image = articleImage
        if (image == null) {
            return
        }
        try {
            if (image.isAttachedToWindow) {
                ImageLoadUtils.clearGlideOnView(image.context, image)
            }
        } catch (e: Exception) {
            Logger.log(e)
        }
        image.setTag(null)
    }

    /**
     * These three checks return false only for TextFeedViewHolder; subclasses may override them.
     */
    open fun isSummaryAllowed(): Boolean {
        return this !is TextFeedViewHolder
    }

    open fun isStatusTextAllowed(): Boolean {
        return this !is TextFeedViewHolder
    }

    open fun isImageInfoAllowed(): Boolean {
        return this !is TextFeedViewHolder
    }

    /**
     * Used for the image context menu. It reports a view change for the article with the flag
     * false.
     */
    class ArticleClickListener constructor(private val listener: ArticleActionListener, private val article: Article) :
        ClickListener() {
        override fun onClicked(view: View) {
            listener.onArticleViewChanged(article, view, false)
        }
    }

    class LayoutState(
        val left: Int = 0,
        val top: Int = 0,
        val right: Int = 0,
        val bottom: Int = 0,
        val oldLeft: Int = 0,
        val oldTop: Int = 0,
        val oldRight: Int = 0,
        val oldBottom: Int = 0
    ) {
        /**
         * Two states are equal only when all eight edges, current and old, match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is LayoutState) {
                return false
            }
            if (left != other.left) {
                return false
            }
            if (top != other.top) {
                return false
            }
            if (right != other.right) {
                return false
            }
            if (bottom != other.bottom) {
                return false
            }
            if (oldLeft != other.oldLeft) {
                return false
            }
            if (oldTop != other.oldTop) {
                return false
            }
            if (oldRight != other.oldRight) {
                return false
            }
            return oldBottom == other.oldBottom
        }

        /**
         * Combines the same eight fields that equals compares, so equal states produce equal
         * hashes.
         */
        override fun hashCode(): Int {
            var result = left.hashCode() * 31
            result = HashHelper.combine(top, result, 31)
            result = HashHelper.combine(right, result, 31)
            result = HashHelper.combine(bottom, result, 31)
            result = HashHelper.combine(oldLeft, result, 31)
            result = HashHelper.combine(oldTop, result, 31)
            result = HashHelper.combine(oldRight, result, 31)
            return result + oldBottom.hashCode()
        }

        override fun toString(): String {
            val builder = StringBuilder()
                .append("LayoutState(left=")
                .append(this.left)
                .append(", top=")
                .append(this.top)
                .append(", right=")
                .append(this.right)
                .append(", bottom=")
                .append(this.bottom)
                .append(", oldLeft=")
                .append(this.oldLeft)
                .append(", oldTop=")
                .append(this.oldTop)
                .append(", oldRight=")
                .append(this.oldRight)
                .append(", oldBottom=")
                .append(this.oldBottom)
                .append(')')
            return builder.toString()
        }
    }

    companion object {
        const val DEFAULT_FLAGS: Int = 0

        @JvmStatic
        fun setTruncatedText(description: TextView, article: Article) {
            val summary: String = article.getSummary() ?: ""
            var text: SpannableString? = null
            if (description.getMaxLines() > 0) {
                // count the characters that fit into the visible lines
                var charactersCount = 0
                val paint = description.getPaint()
                val size = description.getMaxLines()
                for (i in 0..<size) {
                    if (charactersCount >= summary.length) {
                        break
                    }
                    // Each pass measures how many characters from the current position fit into
                    // the view's width. For example, 3 lines of 40 characters each give 120; the
                    // loop stops early once the summary is used up.
                    charactersCount += paint.breakText(
                        summary.subSequence(charactersCount, summary.length).toString(), true,
                        description.getWidth()
                            .toFloat(), null
                    )
                }
                text = ArticleViewHelper.highlightSearchTerms(
                    description.getContext(),
                    summary,
                    article.locale ?: "",
                    article.searchTerms,
                    charactersCount
                )
            }
            description.setText(text)
        }
    }
}
