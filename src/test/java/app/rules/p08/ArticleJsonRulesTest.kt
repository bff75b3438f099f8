package app.rules.p08

import app.article.Article2
import app.article.ArticleText2
import app.article.LinkRelation
import app.article.RelatedLink
import app.article.Tag
import app.feed.xml.ArticleJsonParser
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * An article's JSON as the text reader gets it (job 10: ArticleConverter, ArticleLoadCallback; job 3: CachedFeed), in
 * the lower-case shape and the capitalized one (with an "Id").
 */
class ArticleJsonRulesTest {
    private fun parse(json: String) = ArticleJsonParser.parseArticle(JsonParser.parseString(json).asJsonObject)

    private fun texts(list: List<*>) = list.map { (it as ArticleText2).text }

    @Test
    fun lowerCaseShapeKeepsTextParagraphsCaptionsImagesAndReadsNestedKeys() {
        val article = parse(
            """{"id":"5001","title":"Ferry","issue":{"id":"hd0120261214","title":"Herald","cid":"hd01"},
               "images":[{"id":"pier"}],
               "paragraphs":[{"type":"title","text":"Head"},{"type":"image","imageId":"pier","caption":"The pier"},
                             {"type":"text","text":"Body"},{"type":"ad","text":"Buy"}],
               "language":"en","originalLanguage":"fr","comments":{"count":4},
               "classification":{"tags":[{"id":3,"displayName":"Ferries","weight":0,"Weight":0.5},{"id":0,"displayName":"No id"},{"id":4}]},
               "links":[{"rel":"continuation","href":"/a/2"},{"Rel":"related","Href":"/a/3"},7]}"""
        )
        assertEquals(listOf("Head", "Body"), texts(article.paragraphs))
        assertEquals("The pier", (article.hotspots.single() as Article2).title.text)
        assertFalse(article.isFree)
        // the language, the original language, and the issue takes the original one when it has none
        assertEquals(listOf("en", "fr", "fr"), listOf(article.subtitle, article.author, article.issue.language))
        assertEquals(4, article.tileZoom)
        // a zero weight under one spelling gives way to the other; tags without an id or a name are dropped
        assertEquals(listOf(Tag(3, "Ferries", 0.5)), article.relatedItems)
        assertEquals(
            listOf(RelatedLink("/a/2", null, LinkRelation.Continuation, null, null), RelatedLink("/a/3", null, LinkRelation.Unknown, null, null)),
            article.extras
        )
        assertEquals(2, article.state) // access when the server gives none
    }

    @Test
    fun lowerCaseShapeWithoutParagraphsIsAFreeShortText() {
        val article = parse("""{"id":"5002","shortContent":"In short","language":"de","access":0}""")
        assertEquals(listOf("In short"), texts(article.paragraphs))
        assertTrue(article.isFree)
        assertEquals("de", article.author) // no original language: the language
        assertEquals(0, article.state)
    }

    @Test
    fun restrictionsWithoutTheCommentsFlagLeaveCommentsOn() {
        assertFalse(parse("""{"id":"5003","title":"Pier","restrictions":{}}""").readState.commentsDisabled)
    }

    @Test
    fun capitalizedShapeReadsTypeBlocksPageAndLanguages() {
        val article = parse(
            """{"Id":"a1","ArticleId":"7","ArticleType":1,"Blocks":[{"Text":"One"},"Two"],"Rate":0,
               "PageName":"A3","PageNumber":3,"SectionName":"News","Language":"en","OriginalLanguage":"de",
               "Classification":{"Tags":[{"Id":5,"DisplayName":"Port"}]}}"""
        )
        assertEquals(listOf("a1", "7"), listOf(article.title, article.displayTitle))
        assertTrue(article.isFree) // ArticleType 1
        assertEquals(listOf("One", "Two"), texts(article.paragraphs))
        assertEquals(listOf<Any?>("A3", 3, "News"), listOf(article.sourceInfo.name, article.sourceInfo.index, article.sourceInfo.sectionName))
        assertEquals(listOf("en", "de"), listOf(article.subtitle, article.author))
        assertEquals(listOf(Tag(5, "Port", 0.0)), article.relatedItems)
    }
}
