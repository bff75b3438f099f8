package app.article2

import app.article.Article
import app.onlineview.TranslationLoader.Language
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import kotlin.jvm.internal.Ref

/**
 * The language picker's choice for an article of the flow: the article opens again in the chosen
 * language. The entry holding the article's own language (selectedLanguage) shows the original,
 * so it opens without a translation. A tap on the article opens it as a modal.
 */
class LanguageSelectedCallback(
    val fragment: FlowRouterFragment,
    val article: Article?,
    val selectedLanguage: Ref.ObjectRef<Language?>,
    val touchPosition: Boolean
) : (Language) -> Unit {
    override fun invoke(language: Language) {
        val article = article ?: return
        val translation = if (language.isoCode == selectedLanguage.element?.isoCode) null else language
        fragment.openArticle(null, article, translation, fragment.source, false, touchPosition)
    }
}
