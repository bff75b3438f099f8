package app.pdf2

import app.article.Article2
import app.theme.ArticleTheme

/**
 * Model class used to pass data for loading a PDF page image.
 */
class PdfModel(
    val pdfDocumentController: ArticleTheme,
    @JvmField
    val image: Article2
)
