package app.ui.compose


// Branches of MappingLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, 3 (built only by app/articles2/ArticleRadioPlayer.kt, which nothing constructs), 5 and above (the else branch; built only by app/reader2/DownloadStep.kt and DownloadAndSaveStep.kt, which nothing constructs)

            1 -> return o as g8.f_2.a_2?

// imports and comment of the moved branches
        // Any id above 4 maps the input to a CatalogItemState.Item.
import catalog.CatalogItem
import reader.CatalogItemState
import translated.TranslatedArticleItem
import translation.TranslationLanguage

            3 -> {
                val translatedArticle = o as Article
                // The language is read each time an article is mapped. A null language gives a
                // null iso.
                val language = TranslationLanguage.getSubject().q() as TranslationLanguage?
                return TranslatedArticleItem(translatedArticle, language?.iso)
            }
            else -> {
                val item = o as CatalogItem
                return CatalogItemState.Item(item, null)
            }
