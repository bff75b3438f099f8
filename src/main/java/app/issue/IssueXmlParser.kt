/*
 * Turns a DqResponse holding issue XML into an IssueIndex. A success with both issueDate and
 * issueId parses the pages and sections, a success missing either yields null, and an error result
 * rethrows its exception. Pages fill groupsByIndex, and each section with articles becomes one
 * group whose articles are tagged with the publication looked up by issueDate.
 */
package app.issue

import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.issue.model.ArticleInfo
import app.issue.model.IssueGroup
import app.issue.model.IssueIndex
import app.issue.model.PageRange
import com.evsanor.pressreader.android.core.Service
import java.util.Date

class IssueXmlParser(
    private val issueDate: String?,
    private val issueId: Date?,
    private val service: RadioFetcher,
    private val pressReaderService: Service
) : Function1<Any?, IssueIndex?> {

    override fun invoke(p1: Any?): IssueIndex? {
        val dqResponse = p1 as DqResponse
        val result = dqResponse.response
        if (result is DqSuccessResult && issueDate != null && issueId != null) {
            val xmlDocument = result.xml
            val requestRepository = service.repository

            // The newspaper is looked up once by issueDate and shared by every ArticleInfo built
            // below.
            val publication = requestRepository.repository.getNewspaper(null, issueDate)
            val issueIndex = IssueIndex()
            val issueNode = xmlDocument.getChild("issue")
            issueIndex.issueService = pressReaderService

            val freePlayDurationStr = issueNode.getAttribute("free-play-duration")
            val localFreePlayDuration = freePlayDurationStr.toInt()

            val freeArticlesStr = issueNode.getAttribute("free-articles")
            val localFreeArticles = freeArticlesStr.toInt()

            val isVoteDisabledStr = issueNode.getAttribute("vote-disabled")
            val localIsVoteDisabled = isVoteDisabledStr == "1"

            // Stores a format template, not a finished url. Its two %s slots take a height and a
            // page, in the order of the appended parameters.
            issueIndex.localeCode =
                xmlDocument.getChild("page-image-url").text + "&height=%s&page=%s"

            for (pageNode in xmlDocument.getChild("pages").children) {
                // Keyed by the page-number attribute as an integer. A non-numeric page-number,
                // page-width or page-height throws NumberFormatException and ends the parse.
                issueIndex.groupsByIndex.put(
                    pageNode.getAttribute("page-number").toInt(),
                    PageRange(
                        pageNode.getAttribute("page-number"),
                        pageNode.getAttribute("page-width").toInt(),
                        pageNode.getAttribute("page-height").toInt(),
                        pageNode.getAttribute("page-name")
                    )
                )
            }
            for (section in xmlDocument.getChild("sections").children) {

                val articles = section.getChild("articles").children
                val mutableList = mutableListOf<ArticleInfo>().apply {
                    addAll(articles.map {
                        ArticleInfo(
                            it,
                            publication,
                            issueId
                        )
                    })
                }

                val issueGroup = IssueGroup(section.getAttribute("name"), mutableList)
                // Sections with no articles are skipped, so groups keep XML order but may have
                // fewer entries than the sections element.
                if (mutableList.isNotEmpty()) {
                    issueIndex.groups?.add(issueGroup)
                }
            }
            return issueIndex
        } else if (result is DqSuccessResult) {
            return null
        } else {
            throw (result as DqErrorResult).exception
        }
    }
}
