package app.rules.p09

import app.HostRunner
import app.TestApp
import app.di5.AppContainer
import app.feed.item.DisplayItem
import app.feed.item.ErrorItem
import app.feed.item.HomeFeedSectionItem
import app.feed4.HomeFeed
import app.feed4.ProcessFeedPage
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.google.gson.JsonParser
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** A page of the "For you" feed (job 3: HomeFeed.fetchFromNetwork through ProcessFeedPage): its paging tokens and its end. */
@RunWith(HostRunner::class)
class HomeFeedPageRulesTest : TestApp() {
    private fun page(first: String?, last: String?) =
        JsonParser.parseString("{\"meta\":{\"firstToken\":${first?.let { "\"$it\"" }},\"lastToken\":${last?.let { "\"$it\"" }}},\"items\":[]}")

    @Test
    fun olderPagesMoveOnlyTheOlderTokenNewerPagesOnlyTheSavedNewerToken() {
        val feed = HomeFeed("topnews").apply { olderToken = "o0"; newerToken = "n0" }
        ProcessFeedPage(feed, -1).apply(page("o1", "n1"))
        assertEquals("o1" to "n0", feed.olderToken to feed.newerToken)
        ProcessFeedPage(feed, 1).apply(page("o2", "n2"))
        assertEquals("o1" to "n2", feed.olderToken to feed.newerToken)
        assertEquals("n2", AppContainer.getInstance().userSettings.preferences.getString("last_home_feed_token", null))
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun anEmptyNewerPageEndsTheFeedUnderTheLastSectionsClosingHeader() {
        val feed = HomeFeed("topnews")
        feed.latestSection = HomeFeedSection(JsonParser.parseString("{\"type\":0}").asJsonObject)
        val shown = (ProcessFeedPage(feed, 1).apply(page(null, null)) as Observable<List<DisplayItem>>).blockingFirst()
        assertEquals(listOf(HomeFeedSectionItem::class, ErrorItem::class), shown.map { it::class })
        assertTrue(feed.forceRefresh)
    }
}
