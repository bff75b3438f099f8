package app.rules.p06

import app.HostRunner
import app.TestApp
import app.di5.AppContainer
import app.xml.XmlNode
import catalog3.CatalogInfo
import catalog3.CatalogLoader3
import catalog3.CatalogManager
import catalog3.Category
import catalog3.CategoryParser
import catalog3.Country
import com.evsanor.pressreader.android.core.catalog.Publication2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.LinkedList

/**
 * The catalog's titles answer (job 4: CatalogLoader.loadCatalog hands each parsed answer to CatalogLoader3) read into
 * the titles the catalog stores: their order, featured rank, countries, parents and categories.
 */
@RunWith(HostRunner::class)
class CatalogParseRulesTest : TestApp() {
    private val categories = HashMap<String, Category>()
    private val countries = HashMap<String, Country>()

    /** The program's own load first (so no later load overwrites these rows), then this answer through CatalogLoader3. */
    private fun parse(body: String): List<Publication2> {
        launch()
        idle()
        idle()
        val service = AppContainer.getInstance().getCoreServiceManager().getDefaultService()!!
        val root = XmlNode().apply { parse("<titles>$body</titles>") }
        return CatalogLoader3(CategoryParser(CatalogManager.getCatalog(service, false)), root, HashMap(), categories,
            ArrayList<CatalogInfo>(), countries, HashMap(), LinkedList())
            .call()
    }

    private fun title(cid: String, parent: String = cid, inner: String = "") =
        "<newspaper cid='$cid' title='$cid' parent-name='' reading-allowed='true' printing-allowed='false' " +
            "export-allowed='false' enable-smart='false' image-background-color='ffffff' media='newspaper' " +
            "is-right-to-left='false' rate='1' supplement-name='' schedule='daily' subscribed='false' countryISOCode='de' " +
            "language='German' languageISOCode='de' is-favorite='false' is-free='false' parent-cid='$parent' " +
            "is-language-supported='true' preview-width='600' preview-height='800' regional-parent-cid='' " +
            "regional-parent-name='' alternative-names='' slug='$cid' replica-restricted='false'>$inner</newspaper>"

    @Test
    fun titlesKeepTheAnswersOrderAndTheFeaturedListsRank() {
        val titles = parse("<FeaturedTitles>Gamma,ALPHA,</FeaturedTitles>" + title("Alpha") + title("beta") + title("gamma"))
        assertEquals(listOf("alpha", "beta", "gamma"), titles.map { it.cid })
        assertEquals(listOf(0L, 1L, 2L), titles.map { it.fileSize })
        assertEquals(listOf(true, false, true), titles.map { it.isFeatured })
        assertEquals(1, titles[0].sequence)
        assertNull(titles[1].sequence)
        assertEquals(0, titles[2].sequence)
    }

    @Test
    fun aCountryIsSharedByItsCodeWithOneSpaceTrimmedAtEachEnd() {
        val de = "<countries><country ISOCode='de' name=' Germany '/></countries>"
        val titles = parse(title("alpha", inner = de) + title("beta", inner = "<countries><country ISOCode='de' name='Other'/></countries>"))
        val first = titles[0].issues!![0] as Country
        assertEquals("Germany", first.name)
        assertSame(first, titles[1].issues!![0])
        assertSame(first, countries["de"])
    }

    @Test
    fun aSupplementIsFiledUnderItsParentOnce() {
        val parents = "<parents><parent cid='Alpha'/><parent cid=''/></parents>"
        val titles = parse(title("alpha") + title("beta", "alpha", parents) + title("gamma", "alpha"))
        assertNull(titles[0].sections)
        assertEquals(listOf("alpha"), titles[1].sections)
        assertEquals(listOf("alpha"), titles[2].sections)
    }

    @Test
    fun nestedCategoriesTakeTheirParentAndOrder() {
        parse("<basecontent-categories><category name='news' display-name='News' order='2'>" +
            "<category name='local' order='5'/></category><category name='sport'/></basecontent-categories>" + title("alpha"))
        val news = categories["news"]!!
        assertEquals("News", news.displayName)
        assertEquals(2, news.order)
        assertSame(news, categories["local"]!!.parent)
        assertEquals(5, categories["local"]!!.order)
        assertEquals("sport", categories["sport"]!!.displayName)
        assertEquals(0, categories["sport"]!!.order)
        assertTrue(categories.values.all { it.serviceId == news.serviceId })
    }
}
