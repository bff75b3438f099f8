package app.listeners

import app.catalog.cache.ArticlesSearchViewModel

/** The article search's debounced query consumer: [CallbackDispatcher] kind 15 under the name its view model uses. */
typealias SearchQueryHandler = CallbackDispatcher

/** The query terms request of the article search: the next query cancels the one before. */
internal val ArticlesSearchViewModel.pageDisposables get() = termsDisposables

/** The query terms state of the article search (idle when the query is empty). */
internal val ArticlesSearchViewModel.articleItems get() = searchTerms
