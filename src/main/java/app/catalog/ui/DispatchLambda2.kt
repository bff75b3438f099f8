/*
 * Single-argument callback whose behaviour is chosen by caseIndex, with receiver and extra cast to
 * the types that case expects. Only case 2 does any work. It flattens an IssueIndex's groups into
 * article entries and builds one media metadata record per article under a parent id. It then
 * stores that list in the MediaCatalog's sections map and moves the catalog to menu level 2. Every
 * other index returns Unit without using its arguments.
 */
package app.catalog.ui

import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.media.session.MediaCatalog
import catalog.items.CatalogCategoryItem
import catalog.items.CatalogTopLevelFilterItem
import app.issue.model.IssueIndex

class DispatchLambda2(private val caseIndex: Int, private val receiver: Any, private val extra: Any) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (caseIndex) {
            2 -> {
                // The casts throw ClassCastException if p1 is not an IssueIndex or any item is not
                // an ArticleInfo.
                val issues = (p1 as IssueIndex).groups.flatMap { (it as app.issue.model.IssueGroup).items.map { item -> item as app.issue.model.ArticleInfo } }
                val session = receiver as MediaCatalog
                val target = session.sections
                val parentId = extra as String
                val records = issues.map { issue ->
                    MediaMetadataCompat.Builder().apply {
                        // Joins parent and article ids with a bar, so parent "p1" and article "a9"
                        // give "p1|a9".
                        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "$parentId|${issue.articleId}")
                        putString(MediaMetadataCompat.METADATA_KEY_TITLE, issue.title)
                        // Copies the parent item's subtitle, or uses an empty string when the
                        // parent is not found or has no subtitle.
                        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, session.findItem(parentId)?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE) ?: "")
                        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, issue.title)
                        putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2L)
                    }.build()
                }
                // Replaces any list already stored for this parent id.
                target[parentId] = records
                session.setMenuLevel(2, parentId)
                return Unit
            }
            else -> return Unit
        }
    }
}
