/*
 * Carries an article together with an Easing value held as reason.
 */
package app.easing

import app.issue.model.ArticleInfo
import app.animation.Easing

data class ArticleChangedEvent(val article: ArticleInfo, val reason: Easing)
