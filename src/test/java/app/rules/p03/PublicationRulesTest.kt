package app.rules.p03

import app.ui2.Period2
import com.evsanor.pressreader.android.core.catalog.Publication2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

/**
 * The catalog title's rules: its schedule read as a period (the order screen and issue opener hand it to the
 * issue loader, jobs 7 and 8), and the sort title and latest date the catalog's lists order by (job 4).
 */
class PublicationRulesTest {
    @Test
    fun frequencyKeywordsIgnoreCase() {
        assertEquals(Period2.Weekly, Publication2.parseFrequency("WEEKLY"))
        assertEquals(Period2.BiMonthly, Publication2.parseFrequency("Bi-Monthly"))
        assertEquals(Period2.HalfYearly, Publication2.parseFrequency("Semi Annual"))
        assertNull(Publication2.parseFrequency("sometimes"))
    }

    @Test
    fun weekdayMaskCountsItsDays() {
        assertEquals(Period2.Weekly, Publication2.parseFrequency("-M-----"))
        assertEquals(Period2.Daily, Publication2.parseFrequency("SMTWTF-"))
        assertNull(Publication2.parseFrequency("S-----S"))
    }

    @Test
    fun keywordAfterMaskWinsOnlyWhenRarerThanWeekly() {
        assertEquals(Period2.Monthly, Publication2.parseFrequency("SMTWTFS monthly"))
        assertEquals(Period2.Weekly, Publication2.parseFrequency("-M----- daily"))
    }

    @Test
    fun sortTitleDropsALeadingThe() {
        assertEquals("Times", Publication2().apply { title = "The Times" }.getSortTitle())
        assertEquals("Theatre Weekly", Publication2().apply { title = "Theatre Weekly" }.getSortTitle())
    }

    @Test
    fun latestIssueDateIsTheNewestOfTitleAndChildren() {
        val title = Publication2()
        title.children.addAll(listOf(Publication2().apply { issueDate = Date(2000) }, Publication2(),
            Publication2().apply { issueDate = Date(3000) }, Publication2().apply { issueDate = Date(1000) }))
        assertEquals(Date(3000), title.getLatestIssueDate())
        title.issueDate = Date(4000)
        assertEquals(Date(4000), title.getLatestIssueDate())
    }
}
