package app.rules.p08

import android.app.Application
import app.analytics3.CompositeAnalyticsTracker
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.device.ReaderSettings
import app.onlineview.TranslationLoader.Language
import app.translation.AutoTranslationManager
import app.translation.LanguagePair
import app.translation.TranslationScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Auto-translation's offer and its language pairs (job 15: AutoTranslatePrompt, AutoTranslationToggleListener, the
 * article view's findTranslation, TranslatedArticlesSource), kept in the reader's settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoTranslateRulesTest {
    private val en = Language("en", "English")
    private val fr = Language("fr", "French")
    private val de = Language("de", "German")

    private fun manager(limit: Int): AutoTranslationManager {
        val context = RuntimeEnvironment.getApplication()
        val config = AppConfig(context).apply { featureFlags.autoTranslationLimit = limit }
        return AutoTranslationManager(config, ReaderSettings(context, config, DeviceIdentifier(context)), CompositeAnalyticsTracker(emptySet()))
    }

    @Test
    fun offerNeedsTwoLanguagesTheScopeAndNoPairOrRefusal() {
        val m = manager(3)
        assertFalse(m.canAutoTranslate(en, fr, TranslationScope.ARTICLE_DETAILS)) // scopes start disabled
        m.typeEnabled[TranslationScope.ARTICLE_DETAILS] = true
        assertTrue(m.canAutoTranslate(en, fr, TranslationScope.ARTICLE_DETAILS))
        assertFalse(m.canAutoTranslate(en, Language("en", "English"), TranslationScope.ARTICLE_DETAILS))
        assertFalse(m.canAutoTranslate(en, fr, TranslationScope.TEXT_VIEW))
        // "don't ask again" in the prompt
        m.setAutoTranslationEnabled(false)
        assertFalse(m.canAutoTranslate(en, fr, TranslationScope.ARTICLE_DETAILS))
        m.setCanOfferAutoTranslation(true)
        m.addPair(en, fr)
        assertFalse(m.canAutoTranslate(en, fr, TranslationScope.ARTICLE_DETAILS)) // already paired
    }

    @Test
    fun eachSourceKeepsOneTargetAndTheLimitStopsNewSources() {
        val m = manager(2)
        m.addPair(en, fr)
        m.addPair(en, de)
        assertEquals(setOf(LanguagePair("en", "de")), m.languagePairs())
        m.addPair(Language("it", "Italian"), Language("pt", "Portuguese"))
        assertTrue(m.isLimitReached(Language("ja", "Japanese")))
        assertFalse(m.isLimitReached(en)) // a new target for a paired source
    }

    @Test
    fun translationIsTheStoredTargetOfTheLanguageWhenOnForTheScope() {
        val m = manager(3)
        m.addPair(en, de)
        assertNull(m.findTranslation("en", TranslationScope.TEXT_VIEW, null)) // scope off
        m.typeEnabled[TranslationScope.TEXT_VIEW] = true
        assertEquals("de", m.findTranslation("en", TranslationScope.TEXT_VIEW, null)?.isoCode)
        assertNull(m.findTranslation("fr", TranslationScope.TEXT_VIEW, null))
        m.isAutoTranslationEnabled = false // the settings switch
        assertNull(m.findTranslation("en", TranslationScope.TEXT_VIEW, null))
    }
}
