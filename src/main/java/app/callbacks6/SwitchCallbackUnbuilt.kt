package app.callbacks6

import app.callback.IssueScreenState
import app.events.PublicationFavoriteChangedEvent
import com.evsanor.pressreader.android.ui.NewspaperViewModel

// Branches of SwitchCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 1; built: 2 (SubscriptionStatusUseCase), 9 (DispatchingCallback), 10 (MyLibraryViewModel), 11 (Navigator2)
            1 -> {
                val event = value as PublicationFavoriteChangedEvent
                val viewModel = captured as NewspaperViewModel
                // Only the newspaper this screen shows is updated, as decided by the newspaper's
                // equals.
                if (event.newspaper == viewModel.uiState.selectedNewspaper) {
                    // The lock flag is set on the held newspaper and in the new state, so the two
                    // agree.
                    viewModel.uiState.selectedNewspaper.isLocked = event.newspaper.isLocked
                    // The cast assumes the current state is an IssueScreenState.
                    viewModel.updateState(
                        viewModel.state.value.copy(
                            isLockedUpdated = event.newspaper.isLocked,
                        ),
                    )
                }
                Unit
            }
