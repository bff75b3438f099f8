package onboarding

import app.bookmarks.ArticleFlowFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.ui.OrderFragment
import app.details.PublicationDetailsFragment
import app.feed4.CategoryFeed
import app.catalog.filter.GridSizing
import androidx.room.Database
import storage.StatementHolder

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
            1 -> {
                // Null when the fragment has no arguments or no issue_cid entry.
                return (owner as PublicationDetailsFragment).arguments?.getString("issue_cid")
            }
            2 -> {
                val context = (owner as OrderFragment).requireContext()
                return GridSizing(context, false)
            }
            3 -> {
                val holder = owner as StatementHolder
                val query = holder.buildQuery()
                val database = holder.database as Database
                // Thread and transaction are checked before the statement is compiled on the
                // writable database. Each call compiles a new statement.
                database.checkThread()
                database.checkTransaction()
                return database.helper()
                    .writable()
                    .compile(query)
            }
            else -> {
                val fragment = owner as ArticleFlowFragment
                val key = fragment.section.key
                // A cached CategoryFeed is reused and rewound to offset 0 and not exhausted, so it
                // loads again from the start.
                var feed = fragment.viewModel.cache.get(key)
                if (feed is CategoryFeed) {
                    feed.offset = 0
                    feed.exhausted = false
                } else {
                    // Both lazies are cast, so they must already hold a Service and a String.
                    val service = fragment.pageHeaderLazy.value as Service
                    val section = fragment.section
                    val uiRouter = fragment.routerLazy.value as String
                    feed = CategoryFeed(
                        service,
                        section,
                        uiRouter,
                        20
                    )
                    feed.currentSection = section
                    // Cached under the section key so the next call reuses and rewinds this feed.
                    fragment.viewModel.cache[fragment.section.key] = feed
                }
                return feed
            }
        }
    }
}
