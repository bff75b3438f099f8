/*
 * Adjusts each article passed to onArticle, using a configured forced TTS language string and two
 * reading flags.
 */
package app.feed4

import android.content.Context
import app.article.Article
import com.evsanor.pressreader.android.R
import app.di5.AppContainer

class ArticleDefaultsApplier(context: Context) : ArticleCallback {

    val forcedLanguage: String = context.resources.getString(R.string.force_tts_language)
    val autoLanguage: Boolean = AppContainer.getInstance().appConfiguration.readingSettings.autoLanguage
    var enabled = false

    override fun onArticle(article: Article) {
        // Fills subtitle and author only when a forced language is configured and the subtitle is
        // null or empty, so an existing subtitle is kept.
        if (forcedLanguage.isNotEmpty() && article.subtitle.isNullOrEmpty()) {
            article.subtitle = forcedLanguage
            article.author = forcedLanguage
        }
        if (enabled && !autoLanguage) {
            article.categories?.clear()
        }
    }
}
