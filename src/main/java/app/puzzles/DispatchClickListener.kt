package app.puzzles

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.callbacks6.WebViewDialog
import app.devicemanagement.DeviceManagementFragment
import app.di5.AppContainer
import app.bus.EventBus
import app.events.ReloadEvent
import app.library3.MyLibraryViewModel
import app.navigation2.NavigationBar
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.view.NavigationBarButton
import publications.ui.PublicationsListFragment

/**
 * Routes a click by action code; target must be of the type that code expects or the cast throws
 * on click, and any code other than 0 to 6 is treated as AccountDetailsFragment.
 */
internal class DispatchClickListener(
    private val action: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(action) {
            0 -> this.dispatchOnClick(target as PuzzleTitleFragment)
            1 -> this.dispatchOnClick(target as NavigationBarButton, v)
            2 -> this.dispatchOnClick(target as WebViewDialog)
            3 -> this.dispatchOnClick(target as PublicationsListFragment)
            4 -> this.dispatchOnClick(target as MyLibraryViewModel)
            5 -> this.dispatchOnClick(target as DeviceManagementFragment)
            6 -> this.dispatchOnClick(target as SearchResultsArticlesAdapter)
            else -> this.dispatchOnClick(target as AccountDetailsFragment)
        }
    }

    private fun dispatchOnClick(fragment: PuzzleTitleFragment) {
        fragment.findParentRouter()?.popBackStack()
    }

    private fun dispatchOnClick(navigationButton: NavigationBarButton, v: View?) {
        // A button without a click action, or a disabled one, ignores the click entirely.
        if (navigationButton.clickAction != null && navigationButton.isEnabled) {
            val button = navigationButton.buttonName
            if (button != null) {
                // Clicks on MORE are not tracked, and no label is tracked without buttonInfo.
                if (button != NavigationBar.ButtonName.MORE) {
                    val buttonInfo = navigationButton.buttonInfo
                    if (buttonInfo != null) {
                        AppContainer.instance.connectionState.trackClick(buttonInfo.getButtonLabel(button))
                    }
                }
                val clickListener = navigationButton.clickAction
                if (clickListener != null) {
                    clickListener.onClick(v)
                }
                // Posted after the action for every named button, MORE included.
                EventBus.instance.post(ReloadEvent())
            }
        }
    }

    private fun dispatchOnClick(dialog: WebViewDialog) {
        // The dialog is cancelled only when touches outside are allowed to cancel it.
        if (dialog.canceledOnTouchOutside) {
            dialog.cancel()
        }
    }

    private fun dispatchOnClick(fragment: PublicationsListFragment) {
        val viewModel = fragment.viewModel
        // Re-runs the search with the query already held in the filter.
        viewModel.search(viewModel.searchRepository.filter.query)
    }

    private fun dispatchOnClick(viewModel: MyLibraryViewModel) {
        val set = viewModel.selectedItems
        set.addAll(viewModel.itemList)
        viewModel.selectedItemsSubject.onNext(set)
    }

    private fun dispatchOnClick(fragment: DeviceManagementFragment) {
        fragment.refresh()
    }

    private fun dispatchOnClick(adapter: SearchResultsArticlesAdapter) {
        // Does nothing once the weakly held view model is gone.
        adapter.viewModelRef.get()?.submitPendingQuery()
    }

    private fun dispatchOnClick(fragment: AccountDetailsFragment) {
        fragment.sendAction(AccountAction.ContinueAction)
    }
}
