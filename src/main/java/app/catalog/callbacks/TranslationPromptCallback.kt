package app.catalog.callbacks

import app.article.Article
import app.dialog.AutoTranslatePrompt
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsController

/**
 * The auto-translation prompt of an opened article (TrialResponseHandler): asking for more opens
 * the article's translation dialog, as the text view's translated popup does; a dismissed prompt
 * leaves the article as shown.
 */
class TranslationPromptCallback(
    val controller: ArticleDetailsController,
    val article: Article
) : AutoTranslatePrompt.PromptCallback {

    override fun onUpgradeRequested() {
        controller.showTranslationDialog(article)
    }

    override fun onPromptDismissed() {}
}
