package app.radio2

import android.content.Context
import app.article.ArticleText2
import app.articles2.ReplicaPageSource
import app.common.AppUtils
import app.easing.ArticleChangedEvent
import app.easing.BackEase
import app.easing.BounceEase
import app.easing.EaseIn
import app.easing.EaseInOut
import app.easing.LinearEase
import app.issue.model.ArticleInfo
import transition.ArticleTransition
import transition.NoTransition
import transition.SlideDown
import transition.SlideLeft
import transition.SlideRight
import transition.SlideUp

/** The article an article change moves to, under the name the radio screen reads it by. */
val ArticleChangedEvent.item: ArticleInfo get() = article

/**
 * The switcher movement for the reason the players give: the next article slides left, the
 * previous article or group right, the next page up and the previous page down. A change that
 * stays on the same article (a reload, the last position) updates in place.
 */
val ArticleChangedEvent.transition: ArticleTransition
    get() = when (reason) {
        LinearEase -> SlideLeft
        BackEase, EaseInOut -> SlideRight
        EaseIn -> SlideUp
        BounceEase -> SlideDown
        else -> NoTransition
    }

/** The publication title, shown under the article title. */
val ArticleInfo.subtitle: String get() = sectionName

/** The full article behind a radio item, when it came from one. */
val ArticleInfo.article get() = sourceArticle

/** The playlist's position. */
fun ReplicaPageSource.currentIndex(): Int = currentPage

/** The publication logo for dark backgrounds (white) and for light ones (colour). */
val ArticleInfo.primaryImageUrl: String? get() = whiteImageUrl

val ArticleInfo.secondaryImageUrl: String? get() = colorImageUrl

/** The byline as one line of text (null when the article has none). */
fun AppUtils.Companion.formatByline(byline: ArticleText2?): String? = byline?.text

/** The white logo suits the night theme, the colour logo the day theme. */
fun AppUtils.Companion.isPrimaryVariant(context: Context): Boolean = isNightMode(context)
