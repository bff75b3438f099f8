/*
 * Handles view clicks for several screens, choosing the action by the integer kind given at
 * construction and casting target to the matching fragment. The branches request a location, ask
 * for location permission, toggle a book description between collapsed and expanded, or share from
 * the premium landing screen. Kind 1 and any other unlisted kind go to the share action.
 */
package app.callbacks3

import com.evsanor.pressreader.android.core.MainHandler
import android.text.TextUtils
import android.view.View
import app.authorization.GeofencingPermissionFragment
import app.paymentflow.ui.PremiumLandingFragment
import app.paymentflow.ui.ViewAction
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsFragment

class ViewClickActions(
    val kind: Int,
    val target: Any?
) : View.OnClickListener {
    override fun onClick(view: View?)
    {
        when(kind)
        {
            0 ->
            {
                val fragment = target as BookReaderFragment
                // The location result and error are forwarded to BookLoadCallback with kind 0. A
                // null navigator makes the click do nothing.
                fragment.navigator?.getLocation { list, error -> BookLoadCallback(fragment, 0).invoke(list, error) }
                return
            }
            2 ->
            {
                val fragment = target as GeofencingPermissionFragment
                // Requests the permission with request code 125 and then dismisses itself at once,
                // without waiting for the outcome.
                fragment.accountRepository.requestLocationPermission(fragment.activity, 125, null)
                fragment.dismiss()
                return
            }
            3 ->
            {
                val fragment = target as BookDetailsFragment
                // hasLoaded acts as an "expanded" flag here. When it is true the description
                // collapses to 3 ellipsized lines; when it is false the description expands to
                // unlimited lines. For example, the first tap with hasLoaded false expands it and
                // sets the flag to true.
                if (fragment.hasLoaded) {
                    fragment.expansionTextView?.setText(fragment.getString(R.string.books_description_show_more))
                    fragment.bookDescription?.maxLines = 3
                    fragment.bookDescription?.ellipsize = TextUtils.TruncateAt.END
                    MainHandler.init()
                    // Only the collapse path schedules UiRunnable(4) (scrolls the description into view), and it runs 150 ms
                    // later.
                    MainHandler.mainHandler.postDelayed(UiRunnable(4, fragment), 150)
                } else {
                    fragment.expansionTextView?.setText(fragment.getString(R.string.books_description_show_less))
                    fragment.bookDescription?.maxLines = Integer.MAX_VALUE
                    fragment.bookDescription?.ellipsize = null
                }
                // The flag is flipped only after the views are updated, so the branch above always
                // reads the state from before this tap.
                fragment.hasLoaded = fragment.hasLoaded.not()
                return
            }
            else ->
            {
                (target as PremiumLandingFragment).onAction(ViewAction.ShareAction.instance)
                return
            }
        }
    }
}
