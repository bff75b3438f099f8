package app.service

import app.catalog.cache.ArticlesSearchViewModel
import app.ui2.Resource
import app.di5.AppContainer
import com.evsanor.pressreader.android.R

// Branches of MigrationStep's invoke switch that no code in this part of the program constructs, kept verbatim.
// invoke kind 1 (a search error posted to ArticlesSearchViewModel's state); only kinds 0 (AuthorizationManager) and 2 (IssueLoadFunction) are built.

        1 -> (p1 as Throwable).let {
            (input as ArticlesSearchViewModel).let { model ->
                // only report the error if the state is still the one this request set
                if (model.state.value == extra) {
                    model.state.setValue(
                        Resource.Error(
                            AppContainer.getInstance().context.getString(R.string.error_contacting_server),
                            true
                        )
                    )
                }
            }
        }
