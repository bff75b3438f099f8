package app.ui.dispatch

import android.os.Bundle

/**
 * The home feed fragment's arguments, as FlowRouterFragment puts them: the id of an article to
 * inject into the feed, if any.
 */
class HomeFeedFragmentArgs(val articleId: String?, val hasArticleId: Boolean) {
    companion object {
        private const val KEY_ARTICLE_ID = "HomeFeedFragment.inject_article_id"

        @JvmStatic
        fun fromBundle(bundle: Bundle): HomeFeedFragmentArgs =
            HomeFeedFragmentArgs(bundle.getString(KEY_ARTICLE_ID), bundle.containsKey(KEY_ARTICLE_ID))
    }
}
