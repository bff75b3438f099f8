/*
 * Holds what a page or list needs to show one article: ids, title, layout area, picture, audio
 * link, page, section and issue images. One constructor reads the attributes of an XML node plus
 * an optional publication, and fetches the publication's icons with blocking image requests. The
 * other derives every field from an Article: its area comes from the union of body and headline
 * bounds, and it picks a picture when the article has no hotspot reference. Only the Article
 * constructor keeps the source article; the XML one leaves it null.
 */
package app.issue.model

import android.graphics.Rect
import app.article.Article
import app.article.Article2 as Hotspot
import app.article.LayoutRect
import app.text.util.DeviceInfo
import app.xml.XmlNode
import logging.Logger
import catalog3.ImageInfo
import com.google.android.gms.internal.play_billing.ArticleAudioUrls
import com.evsanor.pressreader.android.core.catalog.Publication2
import java.util.Date
import java.util.LinkedList

class ArticleInfo {

    val articleId: String
    val articleKey: String
    val articleIdLong: String
    val title: String
    val area: LayoutRect
    val pictureSize: Rect?

    val audioUrl: String
    @JvmField
    val pictureUrl: String
    val pageNumber: Int
    val regionId: String
    var sectionName: String
    val sectionCode: String

    var sectionLabel: String? = null
    var whiteImageUrl: String? = null
    var colorImageUrl: String? = null
    val issueDate: Date?

    @JvmField
    val sourceArticle: Article?

    constructor(node: XmlNode, publication: Publication2?, issueDate: Date) {

        articleId = node.getAttribute("article-id")
        articleIdLong = node.getAttribute("article-id-long")
        articleKey = node.getAttribute("article-key")
        title = node.getAttribute("title")

        val areaX = node.getAttribute("article-x")
        val areaY = node.getAttribute("article-y")
        val areaWidth = node.getAttribute("article-width")
        val areaHeight = node.getAttribute("article-height")
        area = LayoutRect().apply {
            left = LayoutRect.parseCoordinate(areaX)
            top = LayoutRect.parseCoordinate(areaY)
            width = LayoutRect.parseCoordinate(areaWidth)
            height = LayoutRect.parseCoordinate(areaHeight)
        }

        audioUrl = node.getAttribute("article-audio-url")
        // A missing picture attribute becomes an empty string, not null.
        pictureUrl = node.getAttribute("picture-url") ?: ""

        // pictureSize is set only when both width and height attributes exist; a non-numeric value
        // makes toInt throw.
        pictureSize = if (node.getAttribute("picture-width") != null && node.getAttribute("picture-height") != null) {
            val width = node.getAttribute("picture-width")!!.toInt()
            val height = node.getAttribute("picture-height")!!.toInt()

            Rect(0, 0, width, height)
        } else {
            null
        }

        val vote = node.getAttribute("user-vote")!!.toInt()
        val likeCount = node.getAttribute("like-it-votes")!!.toInt()
        val dislikeCount = node.getAttribute("hate-it-votes")!!.toInt()

        // The page number must be present and numeric, or the non-null assertion or toInt throws.
        pageNumber = node.getAttribute("page-number")!!.toInt()

        // regionId is read from the same attribute as articleIdLong.
        regionId = node.getAttribute("article-id-long")
        sectionName = publication?.title ?: ""
        sectionCode = publication?.cid ?: ""
        if (publication != null && publication.serviceInfo != null) {
            val urlWhite = publication.serviceInfo.whiteImageId
            // blockingGet makes this constructor wait for each icon request; both icons are
            // requested at 24 dp converted to pixels.
            whiteImageUrl = ImageInfo.ImageLoader.createRequest(DeviceInfo.dpToPx(24), urlWhite).blockingGet() as String
            val urlColor = publication.serviceInfo.colorImageId
            colorImageUrl = ImageInfo.ImageLoader.createRequest(DeviceInfo.dpToPx(24), urlColor).blockingGet() as String
        }
        this.issueDate = issueDate
        sourceArticle = null
    }

    constructor(article: Article, sourceId: String?) {

        // Prefers the title slug and falls back to the long article id.
        articleId = article.titleSlug ?: article.longArticleId
        articleKey = article.longArticleId
        articleIdLong = article.longArticleId

        title = article.getHeadline(true)?.text ?: ""

        var unionRect: Rect? = Article.unionBounds(article.buffer)
        article.headline?.let { h ->
            val headlineRect = Article.unionBounds(h.children)

            // With no body bounds the headline's bounds are used alone; otherwise Rect.union
            // widens the body rect in place when headline bounds exist.
            unionRect = if (unionRect == null)
                headlineRect
            else
                headlineRect?.let {
                    unionRect!!.union(it)
                    unionRect
                } ?: unionRect
        }

        // With no bounds at all the area is an empty rect at the origin.
        area = if (unionRect != null) LayoutRect(unionRect!!.left, unionRect!!.top, unionRect!!.width(), unionRect!!.height()) else LayoutRect(0, 0, 0, 0)


        // Takes the width and height of the same union rect, placed at the origin.
        pictureSize = unionRect?.let {
            Rect(0, 0, it.width(), it.height())
        }

        // An audio link is built only when a sourceId is given; any exception is logged and yields
        // an empty string.
        audioUrl = sourceId?.let {
            try {
                ArticleAudioUrls.l(it, articleId, article.languageIso, article.originalLanguageIso) ?: ""
            } catch (e: java.lang.Exception) {
                Logger.errorLogger.d(e)
                ""
            }
        } ?: ""

        // A hotspot reference on the article wins; only without one are videos, then hotspots,
        // searched.
        var picture: Hotspot? = article.hotspotRef
        if (picture == null) {
            val candidates = LinkedList<Hotspot>()
            article.videos?.let { candidates.addAll(it.filterIsInstance<Hotspot>()) }
            candidates.addAll(article.hotspots.filterIsInstance<Hotspot>())
            var pictureWidth = 0
            for (candidate in candidates) {
                val bounds = candidate.bounds ?: continue
                val longSide = maxOf(bounds.height, bounds.width)
                val shortSide = minOf(bounds.height, bounds.width)
                // A 800 x 100 picture gives ratio 8 and is rejected; 400 x 300 gives about 1.33
                // and is kept.
                val ratio = if (longSide != 0 && shortSide != 0) longSide * 1.0f / shortSide else 0f
                // take the widest picture, skipping ones without size and very elongated strips
                if (ratio != 0f && ratio <= 7f) {
                    // Strict comparison, so among equal widths the earliest candidate, videos
                    // first, is kept.
                    if (bounds.width > pictureWidth) {
                        picture = candidate
                        pictureWidth = bounds.width
                    }
                }
            }
        }
        pictureUrl = picture?.url ?: ""

        // Defaults to page 0 when the article has no source info.
        pageNumber = article.sourceInfo?.index ?: 0
        regionId = article.regionId
        sectionName = article.issue?.title ?: ""
        sectionCode = article.issue?.year ?: ""
        sectionLabel = article.homeSection?.title
        whiteImageUrl = article.issue?.getThumbUrl(DeviceInfo.dpToPx(24))
        colorImageUrl = article.issue?.getCoverUrl(DeviceInfo.dpToPx(24))

        // Uses the issue's date when an issue exists, otherwise the author info's creation date,
        // which may be null.
        this.issueDate = article.issue.let { if (it != null) it.date else article.authorInfo?.created }

        sourceArticle = article
    }


}
