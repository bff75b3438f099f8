package app.rules.p09

import app.HostRunner
import app.TestApp
import app.di5.AppContainer
import app.library.LibraryItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The search of downloaded content (job 6: SearchFragment over SearchDatabase): its history, suggestions and index. */
@RunWith(HostRunner::class)
class DownloadedSearchRulesTest : TestApp() {
    private val search get() = AppContainer.getInstance().getRssProvider()

    /** The app's container (and its database) outlives a test: each starts from empty search tables. */
    @Before
    fun emptyTables() = listOf("full_text_search", "suggestions", "full_text_search_history").forEach { search.database.execSQL("DELETE FROM $it") }

    private fun history(vararg searches: Pair<String, Int>) = searches.forEach { (text, time) ->
        search.database.execSQL("INSERT INTO full_text_search_history(history_text, history_time) VALUES(?, ?)", arrayOf<Any>(text, time))
    }

    @Test
    fun historyListsTheSearchesStartingWithTheTextNewestFirstEachOnce() {
        history("tax cuts" to 1, "tax cuts" to 2, "taxis" to 3, "weather" to 4)
        assertEquals(listOf("taxis", "tax cuts"), search.getSearchHistory("tax").map { it.text })
    }

    @Test
    fun emptyTextListsTheFiveNewestSearches() {
        history("q1" to 1, "q2" to 2, "q3" to 3, "q4" to 4, "q5" to 5, "q6" to 6)
        assertEquals(listOf("q6", "q5", "q4", "q3", "q2"), search.getSearchHistory("").map { it.text })
    }

    @Test
    fun suggestionsAreTheMatchedWordsOnceWhateverTheirCaseAndPunctuation() {
        val add = "INSERT INTO suggestions(docid, article_title, article_text) VALUES(?, ?, ?)"
        search.database.execSQL(add, arrayOf<Any>(1, "Prairie cup", "Final report"))
        search.database.execSQL(add, arrayOf<Any>(2, "Wind", "the PRAIRIE, wind"))
        assertEquals(listOf("Prairie"), search.lookupSuggestion("prai!").map { it.text })
        // "a" asks for "a*", too short to be looked up
        assertEquals(emptyList<Any>(), search.lookupSuggestion("a"))
    }

    @Test
    fun removingAnIssueDropsItsArticlesAndTheirSuggestionsOnly() {
        for ((docid, issue) in listOf(1 to "pv0220261214", 2 to "hd0120261214")) {
            search.database.execSQL("INSERT INTO full_text_search(docid, issue_id, issue_title, issue_publish_date, article_id) VALUES(?, ?, 't', '2026-12-14', 'a')", arrayOf<Any>(docid, issue))
            search.database.execSQL("INSERT INTO suggestions(docid, article_title, article_text) VALUES(?, 't', 'x')", arrayOf<Any>(docid))
        }
        search.removeIssue(LibraryItem().apply { issueCode = "pv0220261214" })
        assertEquals(listOf("hd0120261214"), search.query(-1, "SELECT issue_id FROM full_text_search").map { it["issue_id"] })
        assertEquals(listOf("2"), search.query(-1, "SELECT docid FROM suggestions").map { it["docid"] })
    }
}
