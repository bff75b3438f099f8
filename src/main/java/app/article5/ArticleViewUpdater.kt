/*
 * Runs after the article pager settles on a page. It swaps the fragment's current details view to
 * the page for the active article and records usage timing. It also resets the playback controls
 * when the page changed, and applies an explicit or automatic translation.
 */
package app.article5

import app.callbacks3.DispatchingOnClickListener
import app.search2.FeedSource
import app.translation.TranslationScope
import app.ui.binding.ArticlePagerBinding

class ArticleViewUpdater(
    private val fragment: ArticleFragment,
    private val binding: ArticlePagerBinding,
    private val position: Int,
    private val previousPosition: Int
) : Runnable {

    override fun run() {
        var articleTitle: String?

        fragment.updatePageAccessibility()

        // The outgoing view's usage tracker is flushed before the view reference is replaced, so
        // that view's time is not lost.
        fragment.articleDetailsView?.usageTracker?.flush()
        fragment.articleDetailsView =
            binding.pager.findViewWithTag(fragment.articleViewModel.article.getRootTitle())
        // The title falls back from display title to title slug to the hash of the headline text;
        // a null headline yields the string "0".
        articleTitle = fragment.articleViewModel.article.getDisplayTitle()
        if (articleTitle == null) {
            articleTitle = fragment.articleViewModel.article.titleSlug
            if (articleTitle == null)
                articleTitle =
                    fragment.articleViewModel.article.getHeadline(true)?.text.hashCode()
                        .toString()
        }

        fragment.articleViewModel.onCurrentArticleChanged(articleTitle)

        fragment.articleDetailsView?.let { articleDetailsView ->
            // Update interaction timing for statistics
            articleDetailsView.usageTracker.startTime = System.currentTimeMillis()

            val activeArticle = fragment.articleViewModel.article

            fragment.nativeFlowController?.showArticle(activeArticle)

            // Only a real page change, for example from 2 to 3, shows playback as stopped with
            // zeroed progress; staying on 3 keeps the current state.
            if (position != previousPosition) {
                articleDetailsView.setPlaying(false)
                val playbackControls = articleDetailsView.playbackControlsView.binding
                playbackControls.radioPlaybackProgress.run {
                    progress = 0
                }
                playbackControls.radioPlaybackPlayed.run {
                    text = "0:00"
                }
                playbackControls.radioPlaybackLeft.run {
                    text = "-:--"
                }
            }
        }

        binding.pagePreview.setOnClickListener(
            DispatchingOnClickListener(6, fragment)
        )

        fragment.articleDetailsView?.setupCoordinator(binding.toolbar)

        if (fragment.isFirstLaunch) {
            fragment.isFirstLaunch = false
        }

        val translationLanguage = fragment.translationArgument

        // The variable is reused for the article key; an explicit translation applies only when
        // that key matches the active article's display title.
        articleTitle = fragment.currentArticleKey
        if (articleTitle != null && articleTitle == fragment.articleViewModel.article.displayTitle && translationLanguage != null) {
            fragment.articleDetailsView?.applyTranslation(translationLanguage)
        } else if (fragment.articleMode == FeedSource.TextView) run {
            val translation =
                fragment.articleViewModel.autoTranslationRepository.findTranslation(
                    fragment.articleViewModel.article.author,
                    TranslationScope.ARTICLE_DETAILS,
                    fragment.articleSource
                )
            if (translation != null) {
                fragment.articleDetailsView?.applyTranslation(translation)
            }
        }
    }
}
