/*
 * Builds one Page of an issue from its page JSON and the articles JSON passed in, then loads each
 * article's own entry from the archive. Page name, section, size and link blocks come first,
 * because each article's block rectangles are scaled by the page size. Each article is filled by
 * ArticleParser through readZip, linked to the page, layout and issue, and stored in the layout's
 * articlesByUuid under its slug.
 */
package app.feed.home

import app.article.Article
import app.article.LayoutRect
import app.article.Link
import app.article.Page
import app.settings.SettingsJsonParser
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class PageLayoutParser(
    val page: Page,
    val issueReader: IssueZipReader,
    val pageNumber: Int,
    val pageJson: JsonObject,
) : Function1<JsonObject, Unit> {
    override fun invoke(articlesJson: JsonObject) {
        page.issue = issueReader.layout
        page.index = pageNumber
        page.name = pageJson["pageName"].asString
        page.sectionName = pageJson["sectionName"].asString

        page.mRect = LayoutRect.parse("0 0 ${pageJson["width"].asString} ${pageJson["height"].asString}")

        // Without a links key page.blocks is left untouched; each link's rects are parsed with
        // parseRect and its target is read from the taget key.
        if (pageJson["links"] != null) {
            page.blocks =
                pageJson["links"].asJsonArray.map { linkElement ->
                    val targetValue = linkElement.asJsonObject
                    Link(
                        type = targetValue["type"].asString,
                        _target = targetValue["taget"].asString,
                        rects = ArrayList(targetValue["rects"].asJsonArray.map { li ->
                            val rectJson = li.asJsonObject
                            IssueZipReader.parseRect(rectJson)
                        })
                    )
                }.toMutableList()
        }

        val pageArticles = ArrayList<Article>()
        if (!articlesJson["articles"].isJsonNull) {
            for (articleElement in articlesJson.getAsJsonArray("articles")) {
                var article = Article()
                val articleId = articleElement.asJsonObject["id"].asString

                // ArticleParser sets titleSlug to articleId, which later becomes the
                // articlesByUuid key, so this call must come before that lookup.
                issueReader.readZip("a_$articleId.json", ArticleParser(article, articleElement.asJsonObject, articleId))

                article.sourceInfo = page
                article.extraInfo = issueReader.layout
                val issue = issueReader.libraryItem
                article.issue = issue.issueInfo
                article.setHomeSection(HomeFeedSection(page.sectionName))

                // The catalog name is loaded only when displayTitle is still null, and the same
                // value then fills both subtitle and author.
                if (issue.displayTitle == null) issue.loadCatalogName()
                article.subtitle = issue.displayTitle
                article.author = issue.displayTitle

                for (blockJson in articleElement.asJsonObject["blocks"].asJsonArray) {
                    // Blocks with bt 1 are skipped. Others hold fractions of the page size: with
                    // an mRect 1000 wide and 1500 high, x 0.1, y 0.2, w 0.5, h 0.25 gives
                    // LayoutRect(100, 300, 500, 375), with toInt cutting off any fraction.
                    if (blockJson.asJsonObject["bt"].asInt != 1) {
                        article.buffer.add(
                            blockJson.asJsonObject.let {
                                val sizeBound = page.mRect
                                LayoutRect(
                                    (SettingsJsonParser.optDouble(it, "x") * sizeBound.width).toInt(),
                                    (SettingsJsonParser.optDouble(it, "y") * sizeBound.height).toInt(),
                                    (SettingsJsonParser.optDouble(
                                        it,
                                        "w"
                                    ) * sizeBound.width).toInt(),
                                    (SettingsJsonParser.optDouble(
                                        it,
                                        "h"
                                    ) * sizeBound.height).toInt(),
                                )
                            }
                        )
                    }
                }

                val tag = article.titleSlug.toString()

                issueReader.layout.articlesByUuid[tag] = article
                pageArticles.add(article)
            }
            // page.expunges is set only when articles is not JSON null, and is then replaced by
            // this page's list.
            page.expunges = pageArticles
        }
    }
}
