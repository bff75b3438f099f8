package app.article2

import app.di5.AppContainer
import app.ui2.Resource
import app.analytics.OnboardingConfig
import publications.hub.SearchViewModel
import app.settings6.SettingsFragment

// Branches of MediaUrls' kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 4, 14, else

            4 -> {
                val reviewConfigResponse = (receiver as OnboardingConfig).configRepository.reviewEnabled
                val reviewEnabled = AppContainer.getInstance().ratingProvider.reviewEnabled

                // True only when both the config and the rating provider allow reviews.
                return reviewConfigResponse && reviewEnabled
            }
            14 -> {
                val isChecked = p1 as Boolean
                (receiver as SettingsFragment).viewModel.preferenceState.setValue(isChecked)
                return Unit
            }
            else -> {
                // Any kind not listed above lands here, including unexpected ones.
                return (receiver as SearchViewModel).toBooleanState(p1 as Resource)
            }
