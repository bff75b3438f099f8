package app.article

import publications.hub.SearchHubViewModel
import app.settings6.SettingsFragment
import app.status.UiEvent
import androidx.compose.runtime.State

// Branches of ThunkProducer's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2, 5, 7, else

            // A null or non-Boolean value throws here instead of returning.
            2 -> {
                (target as State<*>).value as Boolean
            }
            5 -> {
                (target as UiEvent.ShowNetworkError).callback()
                Unit
            }
            7 -> {
                (target as SettingsFragment).getViewModel().store.refresh()
                Unit
            }
            else -> {
                (target as SearchHubViewModel).searchRepository.cache.value
            }
