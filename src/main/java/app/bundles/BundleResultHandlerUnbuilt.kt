package app.bundles

import app.category.ItemCountAction
import publications.hub.HubViewModel2

// Branches of BundleResultHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// the else (a hub items and newspapers pair published to HubViewModel2); built: 0 (BundleSyncManager)

            else -> {
                val pair = arg as Pair<List<com.evsanor.pressreader.android.publications.model.HubItem.Newspaper>, List<com.evsanor.pressreader.android.publications.model.HubItem.Newspaper>>
                val hubItems = pair.first
                val newspapers = pair.second

                val viewModel = context as HubViewModel2

                viewModel.hubItems.value = hubItems
                viewModel.hubNewspapers.value = newspapers
                viewModel.dispatch(
                    ItemCountAction(
                        1,
                        viewModel,
                        extra as List<*>,
                    )
                )
            }
