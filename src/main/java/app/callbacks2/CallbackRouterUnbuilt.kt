package app.callbacks2

import app.callbacks6.HubFlowAdapter

// Branches of CallbackRouter's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 3, else (5: its only builder, publications.hub.ServiceLookupCallback, is constructed nowhere)

            // Kind 3 hands the emitter to loadNewspapers, which decides when completion is
            // signalled.
            3 -> (owner as HubFlowAdapter).loadNewspapers(argument as List<*>, callback)

            else -> {
                val viewModel = owner as HubViewModel
                val service = argument as Service
                // Section, pager, last result and tracker are reset before completion, so
                // subscribers see empty state.
                viewModel.section.items.clear()
                viewModel.pager.reset()
                viewModel.lastResult = null
                viewModel.tracker.reset()
                // A pending catalog causes one fixed 10 s wait with no re-check. An interruption
                // is logged, not rethrown, and onComplete still runs.
                if (CatalogManager.getCatalog(service, true).pending) {
                    try { Thread.sleep(10_000) }
                    catch (ex: Exception) { Logger.log.d(ex) }
                }
                callback.onComplete()
            }
