package app.puzzles

import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.devicemanagement.DeviceManagementFragment
import app.di5.AppContainer
import app.bus.EventBus
import app.events.ReloadEvent
import app.library3.MyLibraryViewModel
import app.navigation2.NavigationBar
import com.evsanor.pressreader.android.view.NavigationBarButton
import publications.ui.PublicationsListFragment

// Branches of DispatchClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// actions 0 (puzzle title back: PuzzleTitleFragment pops itself), 1 (navigation bar button), 3, 4, 5 and the else (account details continue), with their dispatchOnClick bodies and the class comment that told of that else; built: 2 (app/callbacks6/WebViewDialog.kt:127) and 6 (SearchResultsArticlesAdapter's load-stories button, whose AdapterClickListener import now names this class)
/**
 * Routes a click by action code; target must be of the type that code expects or the cast throws
 * on click, and any code other than 0 to 6 is treated as AccountDetailsFragment.
 */
            0 -> this.dispatchOnClick(target as PuzzleTitleFragment)
            1 -> this.dispatchOnClick(target as NavigationBarButton, v)
            3 -> this.dispatchOnClick(target as PublicationsListFragment)
            4 -> this.dispatchOnClick(target as MyLibraryViewModel)
            5 -> this.dispatchOnClick(target as DeviceManagementFragment)
            else -> this.dispatchOnClick(target as AccountDetailsFragment)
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

    private fun dispatchOnClick(fragment: AccountDetailsFragment) {
        fragment.sendAction(AccountAction.ContinueAction)
    }
