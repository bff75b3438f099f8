package rendering

import app.theme.ArticleTheme

/** The PDF of a downloaded issue that page images are drawn from. */
typealias IssueDocument = ArticleTheme

/** The issue's PDF is on disk, so its pages can be drawn. */
fun ArticleTheme.isAvailable(): Boolean = isValid()
