/*
 * Fills an Article from a layout entry plus the article's own JSON. Title, headline, byline and
 * slug come from the layout entry and the id, an optional rate becomes the score, and paragraphs
 * are parsed last from the article object.
 */
package app.feed.home

import app.article.Article
import app.article.ArticleText2
import app.settings.SettingsJsonParser
import app.text.util.DeviceInfo
import com.google.gson.JsonObject
import java.text.NumberFormat
import java.util.Locale

class ArticleParser(
    val article: Article,
    val layoutArticle: JsonObject,
    val articleId: String,
) : Function1<JsonObject, Unit> {
    override fun invoke(articleObject: JsonObject) {
        article.title = SettingsJsonParser.optString(layoutArticle, "regionId", "")
        article.headline = ArticleText2(layoutArticle["title"])
        article.byline = ArticleText2(layoutArticle["subtitle"])
        article.titleSlug = articleId
        article.displayTitle = articleId

        val rateText = SettingsJsonParser.optString(layoutArticle, "article-rate", "")
        if (DeviceInfo.isNotNullOrEmpty(rateText)) {
            try {
                // Canadian number format reads a dot as the decimal mark and a comma as grouping,
                // so "1,234.5" gives 1234.5. If parse throws, the error is logged, score keeps its
                // earlier value and paragraphs are still parsed.
                val numberFormat = NumberFormat.getInstance(Locale.CANADA)
                val parseResult = numberFormat.parse(rateText)
                article.score = 0.0

                if (parseResult != null) {
                    article.score = parseResult.toDouble()
                }
            } catch (e: Exception) {
                val logger = logging.Logger.Forest
                logger.e(e)
            }
        }

        article.parseParagraphs(articleObject)
    }
}
