package app.reader

import publications.hub.PublicationsListViewModel
import app.ui2.Resource

// The branch of ReaderAction's kind switch that no code in this part of the program constructs, kept verbatim:
// kind 5 (publications list error); built: 0 (app/callbacks3/ReaderLocationCallback.kt:148), 3 (app/catalog/DispatchLambda.kt:205,
// onboarding/DispatchingCallback.kt:152). app/callbacks3/ClickHandler.kt:225 builds another ReaderAction(5, viewModel) of its package.
            5 -> {
                val error = arg as Throwable
                val viewModel = first as PublicationsListViewModel
                // A null error message becomes an empty string.
                viewModel.state.value = Resource.Error(error.message ?: "", true, null, false)
                viewModel.failedQuery = second as String?
                return Unit
            }
