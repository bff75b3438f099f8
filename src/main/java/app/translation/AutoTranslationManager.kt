/*
 * Keeps auto-translation state in the reader's state preferences. There are two boolean keys, both
 * true when unset: the settings switch and the offer permission. A string set holds the stored
 * from-to pairs. An in-memory map holds a switch per scope. canAutoTranslate decides whether a new
 * pair may be offered, and findTranslation returns the target language for a source when
 * translation should happen on its own. isLimitReached and addPair keep the stored pairs within
 * the feature-flag limit, with at most one target per source.
 */
package app.translation

import app.analytics3.CompositeAnalyticsTracker
import app.device.AppConfig
import app.device.ReaderSettings
import app.feed4.FeedProvider
import app.feed4.HomeFeed
import app.feed4.LanguageFeed
import app.feed4.TranslatedArticlesSource
import app.onlineview.TranslationLoader
import java.util.HashSet
import java.util.Locale

class AutoTranslationManager(
    @JvmField val appConfiguration: AppConfig,
    @JvmField val userSettings: ReaderSettings,
    @JvmField val analyticsService: CompositeAnalyticsTracker
) {
    /**
     * Both scopes start switched off and nothing in this class turns them on, so they stay off
     * unless a caller writes to the map.
     */
    @JvmField
    val typeEnabled = linkedMapOf(
        TranslationScope.ARTICLE_DETAILS to false,
        TranslationScope.TEXT_VIEW to false
    )

    /**
     * True only when at least one scope is switched on; an empty map counts as false.
     */
    fun isAnyEnabled() = typeEnabled.takeIf { it.isNotEmpty() }
        ?.any { it.value } == true

    /**
     * The settings screen's main switch, read by the translated article lists.
     */
    fun isEnabled(): Boolean = isAutoTranslationEnabled

    /**
     * Records the change with analytics and stores it under the offer key, the one read by
     * canOfferAutoTranslation and canAutoTranslate.
     */
    fun setAutoTranslationEnabled(enabled: Boolean) {
        analyticsService.onSwitchChanged(enabled)
        userSettings.statePrefs.edit().putBoolean("can_offer_auto_translation", enabled).apply()
    }

    /**
     * The settings screen's main switch; true when unset.
     */
    var isAutoTranslationEnabled: Boolean
        get() = userSettings.statePrefs.getBoolean("auto_translation_in_settings", true)
        @JvmName("setAutoTranslationInSettings")
        set(enabled) {
            userSettings.statePrefs.edit().putBoolean("auto_translation_in_settings", enabled).apply()
        }

    /**
     * Whether an auto-translation offer may be shown; true when unset.
     */
    val canOfferAutoTranslation: Boolean
        get() = userSettings.statePrefs.getBoolean("can_offer_auto_translation", true)

    fun setCanOfferAutoTranslation(enabled: Boolean) {
        userSettings.statePrefs.edit().putBoolean("can_offer_auto_translation", enabled).apply()
    }

    fun languagePairs(): Set<LanguagePair> = userSettings.getAutoTranslationPairs()

    fun removeAutoTranslationLanguagePair(pair: LanguagePair) {
        userSettings.removeAutoTranslationPair(pair)
    }

    fun canAutoTranslate(
        from: TranslationLoader.Language?,
        to: TranslationLoader.Language?,
        type: TranslationScope
    ): Boolean {
        // A missing language, or a source equal to its target, never qualifies.
        if (from == null || to == null || from == to) {
            return false
        }

        val existingPairs = userSettings.getAutoTranslationPairs()
        when {
            // A pair already stored for exactly this source and target leaves nothing to offer.
            existingPairs.isNotEmpty() && existingPairs.any { it.from == from.isoCode && it.to == to.isoCode } -> {
                return false
            }
            !userSettings.statePrefs.getBoolean("auto_translation_in_settings", true) -> {
                return false
            }
            !userSettings.statePrefs.getBoolean("can_offer_auto_translation", true) -> {
                return false
            }
        }

        // A scope missing from the map yields false; otherwise the result is that scope's switch.
        return typeEnabled[type] ?: return false
    }

    fun findTranslation(
        language: String?,
        type: TranslationScope,
        feedProvider: FeedProvider?
    ): TranslationLoader.Language? {
        // For translated-article sources both disable flags must be off. Language feeds also need
        // their issue to be present, since a null issue yields false. Any other provider,
        // including null, is allowed.
        val isFolkLanguages: Boolean = when (feedProvider) {
            is TranslatedArticlesSource -> !feedProvider.settings.translationDisabled && !feedProvider.settings.translationDisabledByPublisher
            is LanguageFeed -> {
                feedProvider.searchSource?.getIssue()?.translationDisabled == false &&
                        feedProvider.searchSource?.getIssue()?.translationDisabledByPublisher == false
            }
            // home feeds are never auto translated
            is HomeFeed -> false
            else -> true
        }

        // Returns null on a null or empty language, on the settings switch or the scope switch
        // being off, on a blocked feed, or when no stored pair has this source.
        return language
            ?.takeIf { it.isNotEmpty() }
            ?.takeIf {
                userSettings.statePrefs.getBoolean("auto_translation_in_settings", true)
                        && typeEnabled[type] != false
                        && isFolkLanguages
            }
            ?.let { language ->
                val to = userSettings.getAutoTranslationPairs().firstOrNull {
                    // The first pair whose source matches wins, and addPair keeps at most one pair
                    // per source.
                    it.from == language
                }?.to ?: return null

                // The display name is given in the device's default locale, e.g. "fr" gives
                // "French" on an English device.
                val locale = Locale(to)
                return TranslationLoader.Language(to, locale.displayName)
            }
    }

    fun isLimitReached(original: TranslationLoader.Language): Boolean {
        val scheduledPairs = userSettings.getAutoTranslationPairs()
        // True only when the store is full and no stored pair has this source. With limit 3 and
        // pairs en-fr, de-fr and it-es, a source of "en" gives false because it would replace
        // en-fr, while "ru" gives true.
        return scheduledPairs.size >= appConfiguration.featureFlags.autoTranslationLimit &&
                (scheduledPairs.isEmpty() || scheduledPairs.none { it.from == original.isoCode })
    }

    fun addPair(original: TranslationLoader.Language, translation: TranslationLoader.Language) {
        val fromIso = original.isoCode
        val toIso = translation.isoCode

        val pairs = userSettings.getAutoTranslationPairs()

        // Removes every pair with the same source first, so the new pair replaces any earlier
        // target for that source.
        pairs.forEach {
            if (it.from == fromIso) {
                userSettings.removeAutoTranslationPair(it)
            }
        }
        // Adding a pair also turns the settings switch back on.
        userSettings.statePrefs.edit().putBoolean("auto_translation_in_settings", true).apply()

        val pair = LanguagePair(fromIso, toIso)
        val translationLimit = appConfiguration.featureFlags.autoTranslationLimit
        // The set is read again after the removals above, so the size check counts only what is
        // left.
        val currentPairs = userSettings.getAutoTranslationPairs()
        // When the count exceeds the limit, the pair is dropped without notice.
        if (currentPairs.size <= translationLimit) {
            currentPairs.add(pair)
            val serialized = HashSet<String>()
            currentPairs.forEach { serialized.add(it.toString()) }

            // Rewrites the whole set in the "from-to" string form from LanguagePair.toString,
            // replacing the previously stored set.
            userSettings.statePrefs.edit().putStringSet("auto_translation_pairs", serialized).apply()
        }
    }
}
