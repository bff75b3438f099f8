package app.callbacks

import android.view.View
import app.callbacks3.BookReaderFragment
import app.fragments.ArticleDetailsFragment
import app.authorization.PushNotificationsPermissionFragment
import app.paymentflow.ui.ViewAction
import app.paymentflow.ui.PremiumLandingFragment
import app.article5.ArticleFragment2
import onboarding.InterestListAdapter
import app.utils.ActivityHelper
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/**
 * View.OnClickListener dispatcher; [kind] picks what the click does on [target]:
 *
 * - kind=0 -- [AccountsFragment]; forwards to its primary router.
 * - kind=1 -- [BookReaderFragment]; opens the settings for the clicked view and
 *   notifies its view model.
 * - kind=2 -- [NewspaperViewNavigationPanel]; presses back on the hosting activity.
 * - kind=3 -- [InterestListAdapter]; calls its `onDataChanged` callback.
 * - kind=4 -- kept in ClickDispatchUnbuilt.kt (nothing here builds it); falls to otherwise.
 * - kind=5 -- dismisses the dialog.
 * - kind=6 -- [LocalStoreToolBar]; presses back on the hosting activity.
 * - kind=7 -- [PremiumLandingFragment]; sends the share action.
 * - kind=8 -- kept in ClickDispatchUnbuilt.kt (nothing here builds it); falls to otherwise.
 * - otherwise -- [ArticleFragment2]; handles the click.
 */
class ClickDispatch(
    private val kind: Int,
    private val target: Any
) : android.view.View.OnClickListener {

    /**
     * view may be null; only kind 1 reads it and force-unwraps it, throwing NullPointerException
     * on a null view.
     */
    override fun onClick(view: View?) {

        // Each kind casts [target] to its own type, so a mismatched target throws
        // ClassCastException on click, not when the listener is created.
        when (kind) {
            // A null primaryRouter makes this a no-op, and the returned value is not used.
            0 -> {
                (target as AccountsFragment).primaryRouter?.isResultRequired()
            }

            1 -> {
                target as BookReaderFragment
                target.showSettingsPopup(view!!, false)
                target.viewModel.settingsClickEvent.trigger()
            }

            2 -> {
                target as NewspaperViewNavigationPanel
                ActivityHelper.requireActivity(target.context).onBackPressed()
            }

            // A null onDataChanged makes the click do nothing.
            3 -> {
                (target as InterestListAdapter).onDataChanged?.invoke()
            }

            5 -> {
                (target as PushNotificationsPermissionFragment).dismiss()
            }

            6 -> {
                LocalStoreToolBar.DEFAULT_VALUE
                target as LocalStoreToolBar
                ActivityHelper.requireActivity(target.context).onBackPressed()
            }

            7 -> {
                (target as PremiumLandingFragment).onAction(ViewAction.ShareAction.instance)
            }

            else -> (target as ArticleFragment2).onActionClick()
        }
    }
}
