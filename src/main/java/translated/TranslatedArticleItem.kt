package translated

import app.issue.model.ArticleInfo

/**
 * A translated article as the radio player downloads it (ArticleRadioPlayer.downloadPage maps the
 * cached translation to it): the article summary built from the Article and its language code.
 */
typealias TranslatedArticleItem = ArticleInfo
