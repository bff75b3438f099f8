/*
 * States the similar-stories screen collects; Loaded carries the feed to display.
 */
package app.factory

import app.feed4.SimilarArticlesFeed

sealed interface DataState {
    class Loaded(val dataProvider: SimilarArticlesFeed) : DataState
}
