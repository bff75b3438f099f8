package app.article2

import android.view.View
import android.widget.TextView
import app.account2.RegistrationFragment
import app.accounts.menu.AccountsMenuAction
import app.adapters.FunctionAdapter
import app.authorization.AuthorizationFragment
import app.recycler.FontFamilyPopup
import app.download2.toSharedFlow
import listadapters.AccountActionDelegate
import publications.hub.FavoriteUpdater
import publications.ui.PublicationDetailsFragment
import app.subscription.DataTaskFunction
import app.autotranslate.settings.AutoTranslateSettingsFragment
import app.ui.callbacks.ArticleImageGalleryFragment
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.reading.nativeflow.dialog.ArticleCopyDialog
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView

/**
 * kind selects the cast and the action. A target that doesn't match throws ClassCastException.
 */
class ViewClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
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
            1 -> {
                ((target as CopyArticleView.ArticleActionListener).target as ArticleCopyDialog).dismiss()
            }
            2 -> {
                (target as AccountActionDelegate).presenter
                    ?.viewModel
                    ?.onAction(AccountsMenuAction.Dismiss)
            }
            3 -> {
                (target as FontFamilyPopup).run {
                    // Does nothing without a reader.
                    reader?.let { reader ->
                        keepFont = true
                        // keepFont is set before dismiss() so it already holds when dismissal
                        // runs.
                        dismiss()
                        // Settings reopen only if the reader has a font image view to anchor them.
                        reader.fontImageView?.let { v -> reader.showSettingsPopup(v, true) }
                    }
                }
            }
            4 -> {
                (target as ArticleImageGalleryFragment).navigateToPage(-1)
            }
            5 -> {
                (target as AuthorizationFragment).authorize()
            }
            6 -> {
                (target as TextView).callOnClick()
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
            8 -> {
                (target as RegistrationFragment).run {
                    // The result is delivered before the fragment is dismissed.
                    dismissWithResult(null, false)
                    dismiss()
                }
            }
            9 -> {
                (target as BaseUserInfoView).run {
                    dialog.close()
                }
            }
            else -> {
                (target as AutoTranslateSettingsFragment).findParentRouter()?.isResultRequired()
            }
        }
    }
}
