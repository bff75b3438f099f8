package app.rules.p05

import app.database.NewspaperDao
import com.evsanor.pressreader.android.core.catalog.Publication2
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The hub's titles in the configured cid order (job 4: SwitchFunction kind 16 sorts with NewspaperDao.CidOrderComparator
 * when the supplements sort is neither Date nor Default): listed cids in the listed order, the others after them.
 */
class SupplementOrderRulesTest {
    @Test
    fun listedCidsComeInTheirListedOrderBeforeTheRest() {
        val comparator = NewspaperDao.CidOrderComparator().apply { cidOrder = listOf("b", "a") }
        val sorted = listOf("x", "a", "b").map { cid -> Publication2().also { it.cid = cid } }.sortedWith(comparator)
        assertEquals(listOf("b", "a", "x"), sorted.map { it.cid })
    }
}
