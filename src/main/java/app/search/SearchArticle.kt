package app.search

import app.article.Article

/**
 * An article search hit (the type of ArticlesSearchViewModel.articles): the found article and
 * the query it was found for.
 */
class SearchArticle(
    @JvmField val article: Article,
    @JvmField val query: String?
)
