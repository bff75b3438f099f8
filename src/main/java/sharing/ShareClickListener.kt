package sharing

import android.view.View
import app.article.Article
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

/**
 * The share button of an article's tools row: hands the share to the row's action listener.
 */
class ShareClickListener(
    val block: ArticleToolsBlock,
    val actionListener: ArticleToolsBlock.ToolsActionListener,
    val article: Article,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        actionListener.onShareAction()
    }
}
