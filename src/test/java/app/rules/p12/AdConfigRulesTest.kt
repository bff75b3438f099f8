package app.rules.p12

import ads.AdPlacement
import ads.AdPosition
import ads.AdUnit
import ads.AdsRepository
import app.HostRunner
import app.auth.DataLoader
import app.catalog.BranchFunction
import app.di5.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The ad units of the client config (job 40): the file ClientConfigCacheWriter leaves is read by the ads repository's
 * loader (DataLoader) into units by placement and position, and the screens look them up by placement and position.
 */
@RunWith(HostRunner::class)
class AdConfigRulesTest {

    @Test
    fun configEntriesBecomeUnitsOfTheirKindGroupedByPlacement() {
        val units = load(
            """{"placement":"Explore","position":"inline","unitId":"e-3","inlinePosition":3}""",
            """{"placement":"explore","position":"top","unitId":"e-top"}""",
            """{"placement":"article","unitId":"a-int","interstitialFirst":2,"interstitialBetween":4,""" +
                """"interstitialPerSession":3,"interstitialSizes":"320x480,300x250"}""",
            """{"placement":"home","unitId":"h-any"}"""
        )

        assertEquals(listOf("e-3", "e-top"), units.getValue(AdPlacement.EXPLORE).map { it.unitId })
        assertEquals(3, (units.getValue(AdPlacement.EXPLORE)[0] as AdUnit.Inline).inlinePosition)
        val interstitial = units.getValue(AdPlacement.ARTICLE).single() as AdUnit.InterstitialAdUnit
        assertEquals(listOf(320 to 480, 300 to 250), interstitial.interstitialSizes)
        assertEquals(listOf(2, 4, 3), listOf(interstitial.interstitialFirst, interstitial.interstitialBetween, interstitial.interstitialPerSession))
        // without a position outside the articles, the unit is a plain banner at the interstitial position
        val home = units.getValue(AdPlacement.HOME).single()
        assertTrue(home is AdUnit.Banner)
        assertEquals(AdPosition.INTERSTITIAL, home.position)
    }

    @Test
    fun oneUnknownPlacementFailsTheWholeLoad() {
        val failure = runCatching {
            load("""{"placement":"home","position":"top","unitId":"h-top"}""", """{"placement":"sidebar","unitId":"s"}""")
        }.exceptionOrNull()

        assertTrue(failure.toString(), failure is NoSuchElementException)
    }

    @Test
    fun screensFindTheUnitAtTheirPositionAndTheInlineUnitsOnly() {
        val repo = repository()
        BranchFunction(18, repo).invoke(load(
            """{"placement":"explore","position":"top","unitId":"e-top"}""",
            """{"placement":"explore","position":"inline","unitId":"e-1","inlinePosition":1}""",
            """{"placement":"explore","position":"inline","unitId":"e-5","inlinePosition":5}"""
        ))

        assertEquals("e-top", repo.getAd(AdPlacement.EXPLORE, AdPosition.TOP)?.unitId)
        assertEquals("e-1", repo.getAd(AdPlacement.EXPLORE, AdPosition.INLINE)?.unitId)
        assertNull(repo.getAd(AdPlacement.EXPLORE, AdPosition.BOTTOM))
        assertEquals(listOf("e-1", "e-5"), repo.getAds(AdPlacement.EXPLORE).map { it.unitId })
        assertEquals(emptyList<AdUnit>(), repo.getAds(AdPlacement.HOME))
    }

    private fun repository(): AdsRepository = AppContainer.getInstance().cacheManager

    /** The units the repository's loader reads from the ads file holding these config entries. */
    @Suppress("UNCHECKED_CAST")
    private fun load(vararg entries: String): Map<AdPlacement, List<AdUnit>> {
        val repo = repository()
        repo.context.openFileOutput(repo.logTag, 0).use { it.write("""{"config":[${entries.joinToString(",")}]}""".toByteArray()) }
        return DataLoader(2, repo).call() as Map<AdPlacement, List<AdUnit>>
    }
}
