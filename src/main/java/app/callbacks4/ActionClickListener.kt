/*
 * Routes a click to one action chosen by an integer type code. Each branch casts the held target
 * to the class that code expects and calls it, so the creator must pair type and target correctly
 * or the cast throws. Codes 2, 4, 6 and anything above 9 fall to the else branch.
 */
package app.callbacks4

import android.text.Selection
import android.text.Spannable
import android.view.View
import app.bookmarks.ArticleTextViewFragment
import app.comments.HomeFeedAdapter
import app.ui.callbacks.ArticleImageGalleryFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import payment.PaymentFragment

class ActionClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            // Selects all of the content's text and then fires a long click, so the view's own
            // long-press handling runs with everything already selected.
            0 -> { val codeTextView = (target as CopyArticleView).content; Selection.selectAll(codeTextView.text as Spannable); codeTextView.performLongClick() }
            1 -> (target as ArticleImageGalleryFragment).navigateToPage(1)
            3 -> (target as PaymentFragment).retry()
            5 -> (target as ArticleToolsBlock.ToolsActionListener).onMoreAction(v)
            7 -> (target as HomeFeedAdapter).load()
            8 -> (target as BaseUserInfoView).submit()
            9 -> (target as BottomSheetDialog).dismiss()
            else -> (target as ArticleTextViewFragment).showTranslationDialog()
        }
    }
}
