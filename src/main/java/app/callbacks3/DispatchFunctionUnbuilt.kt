package app.callbacks3

import app.fragments.ArticleListViewModel
import app.fragments.OptionSet
import publications.hub.ErrorState
import app.hubscreen.HubFragment
import app.repository.ClientConfigRepository
import app.settings6.SettingsFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.ui.NewspaperViewModel

// Branches of DispatchFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 2 (newspaper list), 3 (article list error), 5 (client config service event), 6 (books secondary api; its repository constructor is called nowhere), 9 (hub error state) and 13 (settings preference); built: 0 (BookReaderFragment), 1, 4 (ResponseConverter kind 5 and PersonalizationTagsController), 12 (Navigator2), 15 (HubViewModel2, ArticlesViewModel)
            2 -> {
                val newspapers = p1 as List<Nothing>
                val viewModel = target as NewspaperViewModel
                // The new list is stored before the three follow-up calls run, in this order.
                viewModel.uiState.newspapers = newspapers
                viewModel.updateSupplementFlag()
                viewModel.buildSubItems()
                viewModel.loadIssueList()
                Unit
            }
            3 -> {
                logging.Logger.e(p1 as Throwable)
                (target as ArticleListViewModel).onAction(OptionSet.SecondOption)
                Unit
            }
            5 -> {
                val event = p1 as ServicePair
                val logger = logging.Logger.Forest
                logger.tag("SignInOptionsDebug")
                val repository = target as ClientConfigRepository
                logger.i(
                    "ClientConfigRepository: ServiceAdded event received, isPrimary=${event.first.isPrimary}" +
                        ", onlineLoaded=${repository.onlineLoaded}, loading online config"
                )
                // Loads the online config on every ServiceAdded event, whatever onlineLoaded is.
                repository.loadOnlineConfig()
                Unit
            }
            6 -> {
                val secondaryApi = (target as DefaultBooksRepository).secondaryApi
                io.reactivex.Single.just(emptyList<Any>())
            }
            9 -> {
                val state = p1 as ErrorState
                // Handle each state only once
                val unhandled = if (!state.handled) {
                    state.handled = true
                    state
                } else {
                    null
                }
                if (unhandled != null) {
                    val fragment: RouterFragment = target as HubFragment
                    // Every state is marked handled before this check, so a state other than Reset
                    // is consumed without any action.
                    when (state) {
                        is ErrorState.Reset -> fragment.popToRootFragment()
                    }
                }
                Unit
            }
            13 -> {
                (target as SettingsFragment).viewModel.preferences.setEnabled(p1 as Boolean)
                Unit
            }
