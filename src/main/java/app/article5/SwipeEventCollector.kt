/*
 * While resumed, applies ArticleEvent states from the view model to the fragment. ArticleInit
 * fills the pager, jumps to the saved index and reports the page change. ArticleLoaded only swaps
 * in the new list, and ArticlePositionUpdate reports the page change. Both ArticleInit and
 * ArticlePositionUpdate log navigation through the view model, using "navigate" on first launch
 * and "swipe" otherwise. collectLatest cancels handling of an event when a newer one arrives.
 */
package app.article5

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.Flow

class SwipeEventCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<ArticleEvent>,
    private val fragment: ArticleFragment2,
) {

    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { event ->
                when (event) {
                    ArticleEvent.ArticleIdle -> {}
                    is ArticleEvent.ArticleInit -> {
                        // The list must be in place before setCurrentItem, so the saved index
                        // refers to an existing page.
                        fragment.updateArticleList(event.articles)

                        val position = fragment.articleViewModel.index
                        // Passing false turns off smooth scrolling, so the pager jumps straight to
                        // the saved page.
                        fragment.articleContentBinding.pager.setCurrentItem(position, false)
                        // Old and new positions are both the current index, which reports the
                        // initial page as a change to itself.
                        fragment.onPageChanged(
                            fragment.articleViewModel.index,
                            fragment.articleViewModel.index,
                        )
                        // An initial display always logs the direction "right".
                        fragment.articleViewModel.logNavigation(
                            fragment.articleViewModel.article, if (fragment.isFirstLaunch) {
                                "navigate"
                            } else {
                                "swipe"
                            }, "right"
                        )
                    }

                    is ArticleEvent.ArticleLoaded -> {
                        fragment.updateArticleList(event.articles)
                    }

                    is ArticleEvent.ArticlePositionUpdate -> {
                        fragment.onPageChanged(
                            oldPosition = event.oldPosition,
                            newPosition = event.newPosition,
                        )
                        // The direction comes from the positions: 5 to 4 logs "left", while 4 to 5
                        // and equal positions log "right".
                        fragment.articleViewModel.logNavigation(
                            fragment.articleViewModel.article,
                            if (fragment.isFirstLaunch) {
                                "navigate"
                            } else {
                                "swipe"
                            },
                            if (event.oldPosition > event.newPosition) {
                                "left"
                            } else {
                                "right"
                            },
                        )
                    }
                }
            }
        }
    }

}
