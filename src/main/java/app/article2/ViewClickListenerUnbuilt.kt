package app.article2

import app.adapters.FunctionAdapter
import app.download2.toSharedFlow
import publications.hub.FavoriteUpdater
import publications.ui.PublicationDetailsFragment
import app.subscription.DataTaskFunction
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.publications.model.FavoriteStatus

// Branches of ViewClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 7, 9

            0 -> {
                (target as FlowFragment)
                    .run {
                        translationDisclaimer?.visibility = View.GONE
                        val adapter = getFlowViewModel().adapter
                        // Items, selection and current item are all cleared before refresh, so the
                        // adapter redraws from an empty state.
                        adapter.items.clear()
                        adapter.selectedItems.clear()
                        adapter.current = null
                        adapter.refresh()
                        updateAdapterState(null)
                    }
            }
            7 -> {
                (target as PublicationDetailsFragment).run {
                    viewModel.run {
                        // The previous favourite request is disposed before a new one starts, so
                        // only the latest is kept.
                        disposable?.let { toBeDisposed ->
                            toBeDisposed.dispose()
                        }
                        // Nothing changes when no newspaper is selected.
                        selectedNewspaper.value?.let { newspaper ->
                            newspaper.isLocked = !newspaper.isLocked
                            favoriteStatus.postValue(
                                FavoriteStatus(
                                    newspaper.isLocked, newspaper.title ?: "", false
                                )
                            )
                            // Stored so the next click can dispose this chain.
                            disposable = analyticsTracker.trackFavorite(
                                pendingDetails?.service,
                                newspaper,
                                newspaper.isLocked
                            ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .f(FunctionAdapter(4, DataTaskFunction(2, this, newspaper)))
                                .d(FavoriteUpdater(this, newspaper))
                                .toSharedFlow()
                        }
                    }
                }
            }
            9 -> {
                (target as BaseUserInfoView).run {
                    dialog.close()
                }
            }
