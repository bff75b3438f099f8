package app.indexing

import android.net.Uri
import com.evsanor.pressreader.android.core.catalog.Publication2
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.Continuation

/**
 * The indexing block of one publication, built per publication by AppIndexingUpdateService: it
 * holds the publication and the service's thumbnail URL, and gives the index entry's name, deep
 * link and image. completion is the continuation the block resumes when it ends; the service
 * builds the block with none, to describe the entry only.
 */
class IndexNewspaperContinuation(
    val publication: Publication2,
    val thumbnailUrl: String?,
    val completion: Continuation<Unit>?
) {

    /** The publication's title; its search title when the title is empty. */
    val name: String?
        get() = if (!publication.title.isNullOrEmpty()) publication.title else publication.searchTitle

    /**
     * The link that opens the publication, in the form DeepLinkResolver reads: the publication
     * code in "code" and the issue date as yyyyMMdd in "date" (left out when the date is unknown).
     */
    val url: String
        get() {
            val builder = Uri.Builder()
                .scheme("newsstand")
                .authority("newsstand.example")
                .path("open")
                .appendQueryParameter("code", publication.cid)
            val issueDate = publication.issueDate
            if (issueDate != null) {
                builder.appendQueryParameter("date", SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate))
            }
            return builder.build().toString()
        }

    /** The publication's thumbnail at the width the index shows, or null without a thumbnail URL. */
    val image: String?
        get() = thumbnailUrl?.let { it + "?cid=" + publication.cid + "&width=110" }
}
