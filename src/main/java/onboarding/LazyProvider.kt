/*
 * Produces a value on demand, chosen by kind. Kind 0 triggers the onboarding view model's one-time
 * load and returns Unit. Kind 2 builds a GridSizing from the order fragment's context. Any other
 * kind returns a category feed for an article flow fragment's section. The owner must be the
 * fragment type its kind expects, or the cast throws.
 */
package onboarding

import app.bookmarks.ArticleFlowFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.ui.OrderFragment
import app.feed4.CategoryFeed
import app.catalog.filter.GridSizing

// Shared deferred value provider; [kind] picks which of the values is produced.
class LazyProvider(
    val kind: Int,
    val owner: Any
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (owner as OnboardingFragment).viewModel.loadOnce()
                return Unit
            }
            2 -> {
                val context = (owner as OrderFragment).requireContext()
                return GridSizing(context, false)
            }
            else -> {
                val fragment = owner as ArticleFlowFragment
                val key = fragment.section.key
                // An existing feed for the section key is rewound to offset 0 and marked not
                // exhausted, so paging restarts from the top.
                var feed = fragment.viewModel.cache.get(key)
                if (feed is CategoryFeed) {
                    feed.offset = 0
                    feed.exhausted = false
                } else {
                    val service = fragment.pageHeaderLazy.value as Service
                    val section = fragment.section
                    val uiRouter = fragment.routerLazy.value as String
                    // With no cached feed, a new one is built from the fragment's lazy values and
                    // section. It is stored under the section key, so the next call finds it and
                    // rewinds it instead.
                    feed = CategoryFeed(
                        service,
                        section,
                        uiRouter,
                        20
                    )
                    feed.section = section
                    fragment.viewModel.cache[fragment.section.key] = feed
                }
                return feed
            }
        }
    }
}
