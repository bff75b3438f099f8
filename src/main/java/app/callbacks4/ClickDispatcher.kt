/*
 * Serves as a single View.OnClickListener for many screens: kind, fixed at construction, picks
 * which target type the click acts on, and a target of the wrong type throws a ClassCastException
 * only when the view is tapped. Only the calendar branch reads the clicked view. The others ignore
 * it and call into their target: saving bookmarks, going back, changing font size, closing web or
 * consent screens, loading a book, sending a zoom action, closing a filter, or posting a comment.
 * Any kind without its own branch is treated as a comments thread view.
 */
package app.callbacks4

import android.app.Activity
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import app.articlepreview.GiftViewHolder
import app.authorization.EmailConsentFragment
import app.di5.AppContainer
import app.fragments.WebViewerFragment
import app.navigation2.Navigator2
import app.paymentflow.ui.PremiumLandingFragment
import app.paymentflow.ui.ViewAction
import app.recycler.FontPopup
import app.ui.callbacks.TimeoutActivity
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import com.evsanor.pressreader.android.view.CalendarView
import io.jalbetix.androidsdk.navigator.ViewSettings
import java.util.Date
import java.util.HashSet

// Shared click listener; kind selects which target type and action applies.
class ClickDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val actualThis = target as CollectionBookmarkDialog
                actualThis.showProgress()
                // Progress is shown first, then the dialog's selected collections are saved; when
                // the collection state or its set is null, an empty HashSet is saved instead.
                actualThis.saveBookmarks(actualThis.collectionState?.collectionSet ?: HashSet<Any?>())
            }

            1 -> {
                val actualThis = target as PageViewToolbar
                // The !! throws a NullPointerException when the toolbar's context does not lead to
                // an Activity.
                val activity = Navigator2.HostLookup.findActivity(actualThis.context)!!
                activity.onBackPressed()
            }

            2 -> {
                val actualThis = target as CalendarView
                // The clicked view must be a TextView whose tag holds a Date, because its text and
                // selection state are updated from that tag.
                val childView = v as TextView
                // The previously selected day cell is deselected and restyled: if its Date tag
                // falls on today it gets the Current style, otherwise the Enabled style.
                actualThis.titleView?.run {
                    isSelected = false
                    if (DateUtils.isToday((tag as Date).time)) {
                        setTextAppearance(R.style.CalendarTD_Current)
                    } else {
                        setTextAppearance(R.style.CalendarTD_Enabled)
                    }
                }
                // The clicked cell becomes the new selection, so the next click can restyle it in
                // the block above.
                actualThis.titleView = childView
                childView.isSelected = true
                childView.setTextAppearance(R.style.CalendarTD_Enabled)
                // Only the inline calendar shows the chosen date in its header text and refreshes
                // its accessibility description.
                if (actualThis.inline) {
                    actualThis.calendarText?.let { dateTitleText ->
                        dateTitleText.text = actualThis.dateFormat.format(childView.tag as Date)
                    }
                    actualThis.updateContentDescription()
                }

                // An open popup is dismissed before the listener is told the date, so the listener
                // runs with the popup closed.
                if (actualThis.pendingState?.isShowing == true) {
                    actualThis.pendingState?.dismiss()
                }
                actualThis.listener?.onDateSelected(childView.tag as Date)
            }


            4 -> {
                val actualThis = target as FontPopup
                actualThis.readerController?.let { reader ->
                    val userSettings = AppContainer.instance.userSettings
                    // The font size drops one step in the stored user settings, and the new value
                    // is read back and pushed to the reader's navigator; without a reader
                    // controller nothing changes.
                    userSettings.changeFontSize(-1)
                    val fontSize = userSettings.booksFontSize
                    reader.navigator?.setViewSettings(ViewSettings(fontSize = fontSize))
                }
            }

            5 -> {
                val actualThis = target as WebViewerFragment
                // Inside a router, the fragment sets true under "game_update_key" as a fragment
                // result and closes itself. Otherwise it finishes its host activity, which must be
                // a TimeoutActivity or null for the cast to succeed.
                if (actualThis.findParentRouter() != null) {
                    actualThis.findParentRouter()?.setFragmentResult("game_update_key", bundleOf("game_update_key" to true))
                    actualThis.close()
                } else {
                    (actualThis.activity as TimeoutActivity?)?.finish()
                }
            }

            6 -> {
                val actualThis = target as EmailConsentFragment
                // The dialog is dismissed with RESULT_OK first, and then the target fragment gets
                // onContinue, but only if it implements ContinueListener.
                actualThis.dismissWithResult(Activity.RESULT_OK, null)
                val targetFragment = actualThis.findTargetFragment()
                val handler = if (targetFragment is EmailConsentFragment.ContinueListener) targetFragment else null
                handler?.onContinue()
            }

            7 -> {
                val actualThis = target as GiftViewHolder
                actualThis.requestDirectLink()
            }

            8 -> {
                val actualThis = target as BookDetailsFragment
                // The bookId argument is read lazily on first use.
                actualThis.bookViewModel.loadBook(actualThis.bookId)
            }

            9 -> {
                val actualThis = target as PremiumLandingFragment
                // A click sends the shared ZoomAction instance to the landing screen's action
                // handler.
                actualThis.onAction(ViewAction.ZoomAction.instance)
            }

            10 -> {
                val actualThis = target as PublicationsFilterView
                // With no listener set, the close click does nothing.
                actualThis.listener?.onClose()
            }

            else -> {
                // Any kind not listed above comes here, and the comment is submitted only while
                // the flipper is showing the add-comment view.
                val actualThis = target as RawCommentsThreadView
                val currentView = actualThis.viewFlipper.currentView
                if (currentView is AddCommentView) {
                    actualThis.addCommentView.submitComment()
                }
            }
        }
    }
}
