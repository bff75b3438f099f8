/*
 * Click listener that picks an action by kind: dismissing a copy dialog, refreshing the accounts
 * menu, reopening font settings, paging the image gallery, authorizing, forwarding a click or
 * closing registration. Kinds 0 and 7, and any unlisted kind, fall to the last branch, which calls
 * isResultRequired on the translation settings fragment's parent router.
 */
package app.article2

import android.view.View
import android.widget.TextView
import app.account2.RegistrationFragment
import accounts.menu.AccountsMenuViewEvent
import app.authorization.AuthorizationFragment
import app.recycler.FontFamilyPopup
import listadapters.AccountActionDelegate
import app.autotranslate.settings.AutoTranslateSettingsFragment
import app.ui.callbacks.ArticleImageGalleryFragment
import com.evsanor.pressreader.android.reading.nativeflow.dialog.ArticleCopyDialog
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView

class ViewClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                ((target as CopyArticleView.ArticleActionListener).target as ArticleCopyDialog).dismiss()
            }
            2 -> {
                (target as AccountActionDelegate).presenter
                    ?.viewModel
                    ?.dispatchAction(AccountsMenuViewEvent.Refresh)
            }
            3 -> {
                (target as FontFamilyPopup).run {
                    // Acts only when a reader is attached; keepFont is already true when dismiss()
                    // runs, and the settings popup reopens only if the reader has a font image
                    // view.
                    reader?.let { reader ->
                        keepFont = true
                        dismiss()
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
            8 -> {
                (target as RegistrationFragment).run {
                    // Delivers result 0 with no data, then dismisses.
                    dismissWithResult(0, null)
                    dismiss()
                }
            }
            else -> {
                (target as AutoTranslateSettingsFragment).findParentRouter()?.isResultRequired()
            }
        }
    }
}
