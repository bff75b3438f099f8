/*
 * Click listener that chooses by kind between going back, a book purchase popup, finishing
 * registration, dismissing a navigation popup, selecting an article or showing a translation
 * disclaimer. Each case casts target to the fragment or popup it needs. Kinds 2, 3 and 4, and any
 * unlisted kind, show the disclaimer.
 */
package app.article2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.account2.RegistrationFragment
import app.callbacks3.BookReaderFragment
import app.callbacks3.PurchasePopupCallback
import app.callbacks6.BookPurchasePopup
import app.bookmarks.ArticleTextViewFragment
import app.autotranslate.settings.AutoTranslateSettingsFragment
import app.navigation2.NavigationPopup
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class ButtonClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                (target as FlowFragment)
                    .internalListener.navigateBack()
            }
            1 -> {
                val fragment = target as BookReaderFragment
                // Shows the sample-content variant of the purchase popup, anchored on the
                // fragment's view; requireView throws if that view does not exist.
                BookPurchasePopup.Launcher.show(
                    fragment.requireView(),
                    BookPurchasePopup.Content.SampleContent,
                    PurchasePopupCallback(fragment)
                )
            }
            5 -> {
                (target as RegistrationFragment).onRegistrationFinished(true, false)
            }
            6 -> {
                (target as NavigationPopup).dismissDialog()
            }
            7 -> {
                (target as ArticleTextViewFragment).run {
                    // Takes the article at the first visible list position, and only when one is
                    // found and the parent router is a FlowRouterFragment, passes false and that
                    // article to hideKeyboardAndSelect.
                    findArticleAt(
                        (recyclerView?.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                    )?.also {
                        (findParentRouter() as? FlowRouterFragment)?.hideKeyboardAndSelect(false, it)
                    }
                }
            }
            else -> {
                (target as AutoTranslateSettingsFragment).run {
                    // Title and body come from string resources, and no callback is passed.
                    showMessageDialog(
                        getString(R.string.translation_disclaimer_title),
                        getString(R.string.translation_disclaimer),
                        callback = null
                    )
                }
            }
        }
    }
}
