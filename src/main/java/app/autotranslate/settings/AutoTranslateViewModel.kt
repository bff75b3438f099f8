package app.autotranslate.settings

import androidx.lifecycle.ViewModel
import app.analytics3.AnalyticsService
import app.translation.AutoTranslationRepository

/**
 * Exposes the repository and analytics service to the screen and its listeners. It holds no state
 * of its own.
 */
class AutoTranslateViewModel(
    val autoTranslationRepository: AutoTranslationRepository,
    val analyticsService: AnalyticsService,
) : ViewModel()
