/*
 * Dispatches a view click by action code: 0 forwards an article, a listener and a tools block to
 * the listen handler of ArticleToolsBlock, and every other code commits JSON typed into a settings
 * bottom sheet. The untyped fields are cast to the types each branch needs, so a mismatched
 * pairing of action and arguments fails with a ClassCastException at click time.
 */
package app.article.ui

import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.article.Article
import app.layout.RootViewBinding
import app.settings.viewmodel.SettingsAllViewModel
import app.settings6.SettingsFragment
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

class ActionClickListener(
    val target: Any, val source: Any, val payload: Any?, val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> ArticleToolsBlock.onListenClick(
                target as Article,
                payload as ArticleToolsBlock.ToolsActionListener,
                source as ArticleToolsBlock
            )

            else -> {
                val fragment = target as SettingsFragment
                val viewModel: SettingsAllViewModel = fragment.getViewModel()
                val value = ((source as RootViewBinding).editText as EditText).text.toString()
                try {
                    // The value is only stored when it parses as JSON
                    JsonParser.parseString(value)
                    viewModel.jsonValue.update(value)
                } catch (e: JsonSyntaxException) {
                    Toast.makeText(fragment.requireContext(), "Invalid JSON", Toast.LENGTH_SHORT).show()
                    // Returning here skips the dismiss below, so on invalid input the sheet stays
                    // open with the typed text still in it.
                    return
                }
                (payload as com.google.android.material.bottomsheet.BottomSheetDialog).dismiss()
            }
        }
    }
}
