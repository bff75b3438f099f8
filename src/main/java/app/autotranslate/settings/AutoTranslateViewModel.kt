/*
 * Exposes the auto-translation manager and analytics tracker, which the settings fragment and its
 * listeners call directly.
 */
package app.autotranslate.settings

import androidx.lifecycle.ViewModel
import app.analytics3.CompositeAnalyticsTracker
import app.translation.AutoTranslationManager

class AutoTranslateViewModel(
    val autoTranslationRepository: AutoTranslationManager,
    val analyticsService: CompositeAnalyticsTracker,
) : ViewModel()
