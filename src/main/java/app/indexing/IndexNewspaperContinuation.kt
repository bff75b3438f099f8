/*
 * Emits one app-indexing Thing for each distinct name of a publication: its title, plus its search
 * title when that differs from the title ignoring case. Each document carries the name, the issue
 * date as text, a deep link and an image link built from the publication's cid, and a creation
 * timestamp. The builder's bundle is copied into the Thing's properties, along with metadata taken
 * from l2_2.m(). Because the names sit in a HashSet, the order of emission is not fixed.
 */
package app.indexing

import android.os.Bundle
import android.text.TextUtils
import com.google.android.gms.internal.icing.l2_2
import com.google.firebase.appindexing.internal.Thing
import com.evsanor.pressreader.android.core.catalog.Publication2
import indexable.DocumentBuilder
import indexable.NoteDocumentBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Thing>.indexNewspaper(newspaper: Publication2, imageUrl: String) {
    // The HashSet drops exact duplicates, so at most two documents are emitted.
    val names = HashSet<String>()

    if (!TextUtils.isEmpty(newspaper.title)) {
        names.add(newspaper.title ?: "")
    }

    val searchTitle = newspaper.searchTitle
    // The comparison ignores case, so a search title that differs only in case from the title adds
    // no second document.
    if (!TextUtils.isEmpty(searchTitle) && !searchTitle.equals(newspaper.title, true)) {
        names.add(searchTitle ?: "")
    }

    // The pattern uses the default locale, so the month abbreviation in the text follows the
    // device language.
    val dateFormat = SimpleDateFormat("MMM d yyyy", Locale.getDefault())

    for (name in names) {
        val newspaperIndexable: DocumentBuilder = NoteDocumentBuilder("NoteDigitalDocument")
        newspaperIndexable.put("name", name)
        // A publication with no issue date gets empty text instead of being skipped.
        newspaperIndexable.putString("text", newspaper.issueDate?.let { dateFormat.format(it) } ?: "")
        newspaperIndexable.url = "newsstand://newsstand.example/open?cid=" + newspaper.cid
        newspaperIndexable.put("image", imageUrl + "?cid=" + newspaper.cid + "&width=110")
        val dateCreated: Bundle = newspaperIndexable.bundle
        // A fresh timestamp is taken for each document, so two names can get slightly different
        // creation times.
        dateCreated.putLongArray("dateCreated", longArrayOf(Date().time))
        // The document is assembled from the builder's own properties, url and type
        val properties = Bundle(dateCreated)
        val metadata = Thing.zza(
            l2_2.m().j(),
            l2_2.m().k(),
            l2_2.m().l(),
            Bundle(),
            null
        )
        emit(
            Thing(
                properties,
                metadata,
                newspaperIndexable.url,
                newspaperIndexable.type
            )
        )
    }
}
