package app.rules.p05

import app.HostRunner
import app.TestApp
import app.di5.AppContainer
import app.xml.XmlNode
import catalog3.CatalogLoader3
import catalog3.CatalogManager
import catalog3.CategoryParser
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.util.LinkedList

/**
 * The stored catalog as the catalog screens read it back (job 4: the hub's countries panel, NewspaperDao.queryCountries;
 * its list of all titles, queryNewspapers with groupData), stored first by the program's own catalog parse.
 */
@RunWith(HostRunner::class)
class CatalogQueryRulesTest : TestApp() {
    private fun store(body: String) {
        launch()
        idle()
        idle()
        val service = AppContainer.getInstance().getCoreServiceManager().getDefaultService()!!
        val root = XmlNode().apply { parse("<titles>$body</titles>") }
        CatalogLoader3(CategoryParser(CatalogManager.getCatalog(service, false)), root, HashMap(), HashMap(), ArrayList(),
            HashMap(), HashMap(), LinkedList()).call()
    }

    private fun title(cid: String, rate: Int, countries: String) =
        "<newspaper cid='$cid' title='$cid' parent-name='' reading-allowed='true' printing-allowed='false' " +
            "export-allowed='false' enable-smart='false' image-background-color='ffffff' media='newspaper' " +
            "is-right-to-left='false' rate='$rate' supplement-name='' schedule='daily' subscribed='false' countryISOCode='' " +
            "language='English' languageISOCode='en' is-favorite='false' is-free='false' parent-cid='$cid' " +
            "is-language-supported='true' preview-width='600' preview-height='800' regional-parent-cid='' " +
            "regional-parent-name='' alternative-names='' slug='$cid' replica-restricted='false'><countries>" +
            countries.split(",").joinToString("") { "<country ISOCode='${it.substringBefore('=')}' name='${it.substringAfter('=')}'/>" } +
            "</countries></newspaper>"

    @Test
    fun countriesListTheInternationalEntryFirstThenByCollatedNameWithTheirTitleCounts() {
        store(title("alpha", 1, "qd=Germany,qo=Österreich") + title("beta", 1, "qd=Germany,qz=Zambia") +
            title("gamma", 1, "_i=International"))
        val countries = AppContainer.getInstance().getBookRepository().queryCountries(NewspaperFilters.createDefault())
        assertEquals(listOf("International", "Germany", "Österreich", "Zambia"), countries.map { it.name })
        assertEquals(listOf(1, 2, 1, 1), countries.map { it.newsCount })
    }

    @Test
    fun aGroupShowsAsOneEntryHeadedByItsTitleWithMostIssues() {
        store("<groups min-items='2'><group name='Morning papers'><title cid='alpha'/><title cid='beta'/></group></groups>" +
            title("alpha", 1, "de=Germany") + title("beta", 7, "de=Germany") + title("gamma", 3, "de=Germany"))
        val all = AppContainer.getInstance().getBookRepository().getNewspapers(NewspaperFilters.createAllFilter())
        assertEquals(all.map { it.cid }.toString(), 2, all.size)
        val head = all.single { it.title == "Morning papers" }
        assertEquals("beta", head.cid)
        assertEquals(listOf("alpha"), head.children.map { (it as com.evsanor.pressreader.android.core.catalog.Publication2).cid })
    }
}
