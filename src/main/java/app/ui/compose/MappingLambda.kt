package app.ui.compose

import app.article.Article
import catalog.CatalogItem
import reader.CatalogItemState
import translated.TranslatedArticleItem
import translation.TranslationLanguage

/**
 * Several mapping lambda bodies without captured values sharing one class; [id] selects the body.
 */
class MappingLambda(@JvmField val id: Int) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        // Any id above 4 maps the input to a CatalogItemState.Item.
        when (id) {
            0 -> {
                // The value is ignored, and the result is always Unit.
                o as Boolean
                return Unit
            }
            2 -> {
                val activeBooksProducts = o as List<*>
                return io.reactivex.Observable.fromIterable(activeBooksProducts)
            }
            3 -> {
                val translatedArticle = o as Article
                // The language is read each time an article is mapped. A null language gives a
                // null iso.
                val language = TranslationLanguage.getSubject().q() as TranslationLanguage?
                return TranslatedArticleItem(translatedArticle, language?.iso)
            }
            // The result is true only for null input.
            4 -> return o == null
            else -> {
                val item = o as CatalogItem
                return CatalogItemState.Item(item, null)
            }
        }
    }
}
