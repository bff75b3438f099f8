/*
 * Click listener that acts on a receiver and payload chosen by kind. Kind 0 opens an alert with an
 * empty title and the translation disclaimer text. Kind 1 passes an account row's service to the
 * menu host two fragments up. Kind 3 applies a custom font to the book reader and saves it to user
 * settings. Kind 4 tells the list owner about the tapped row, then asks whether to unsubscribe.
 * Every other kind, including 2, sends the article to an ArticleActionListener. Each branch casts
 * receiver and payload to what that kind expects.
 */
package app.article2

import accounts.menu.AccountsMenuFragment
import app.actions.ArticleActionListener
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.protobuf.s0_2
import app.article.Article
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.ui2.AlertNotificationsKt as StorageManager
import app.di5.AppContainer
import app.subscription.dialogs.AutoDeliveryFragment
import app.subscription.dialogs.DismissOnClickListener
import app.subscription.dialogs.PromoDialogClickListener
import app.recycler.FontFamilyPopup
import io.jalbetix.androidsdk.navigator.ViewSettings
import listadapters.AccountItemDelegate
import app.listing.AccountItem
import ui.preferences.PreferenceListAdapter
import subscription.AutoDeliverySubscription

/** Click listener whose behaviour is selected by [kind]. */
class FlowClickListener(val kind: Int, val receiver: Any, val payload: Any?) : android.view.View.OnClickListener {
    override fun onClick(it: android.view.View) {
        when (kind) {
            0 -> {
                AppContainer.getInstance().storageManager
                val ctx = (receiver as View).context
                val message = (payload as FlowFragment).getString(R.string.translation_disclaimer)
                StorageManager.createDefaultAlertDialog(ctx, "", message).show()
            }
            1 -> {
                val list = (receiver as AccountItemDelegate).presenter ?: return
                val item = payload as AccountItem
                // The host must be the grandparent fragment and must implement AccountsMenuHost;
                // otherwise the click does nothing. A null service throws at the !! assertion.
                list.parentFragment?.parentFragment?.let { it as? AccountsMenuFragment.AccountsMenuHost }
                    ?.setSelectedService(item.service!!)
            }
            3 -> {
                val popup = receiver as FontFamilyPopup
                val reader = popup.reader
                if (reader != null) {
                    val font = payload as String?
                    val flowInstance = reader.navigator
                    flowInstance?.setViewSettings(ViewSettings(customFont = font))
                    val userSettings = AppContainer.getInstance().userSettings
                    // The check compares references with !==, so the setting and the
                    // "books_font_family" preference are written again unless the stored value is
                    // the same string instance. A null font is written as well.
                    if (userSettings.booksFontFamily !== font) {
                        userSettings.booksFontFamily = font
                        s0_2.e(userSettings.preferences, "books_font_family", font)
                    }
                }
                // The popup refreshes its selection even when there is no reader, so its
                // checkmarks always match its own state.
                popup.updateSelection()
            }
            4 -> {
                // The list's owner hears of every row click first (the auto-delivery screen
                // refreshes its service).
                (receiver as PreferenceListAdapter).onItemClick?.invoke(payload as AutoDeliverySubscription)
                // onItemClick has already run before this point, so the owner is notified even
                // when there is no layoutHelper and no dialog appears.
                val item = (receiver as PreferenceListAdapter).layoutHelper ?: return
                val subscription = payload as AutoDeliverySubscription
                val fragment = item.state as AutoDeliveryFragment
                val builder = AlertDialog.Builder(fragment.requireActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                builder.setTitle(subscription.title)
                builder.setMessage(R.string.btn_unsubscribe)
                // "Yes" passes the fragment and subscription to PromoDialogClickListener kind 0.
                // "No" only dismisses the dialog.
                builder.setPositiveButton(R.string.btn_yes, PromoDialogClickListener(0, fragment, subscription))
                builder.setNegativeButton(R.string.btn_no, DismissOnClickListener())
                builder.show()
            }
            else -> {
                (receiver as ArticleActionListener).onArticleTextSelected(payload as Article, null)
            }
        }
    }
}
