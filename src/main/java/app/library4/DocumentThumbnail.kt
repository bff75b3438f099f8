package app.library4

import android.content.Context
import android.view.View
import app.publications.CoverCell
import app.reader2.NewspaperOpener
import app.ui.callbacks.TimeoutActivity
import catalog4.DocumentState
import com.evsanor.pressreader.android.publications.model.FeaturedDocument

/**
 * The cell of a featured document in a hub row (PublicationAdapter): the document as the cell's
 * issue, its cover from the documents image address ([imagesUrl] + the thumbnail's image id, as
 * LibraryDocument.fetchSections builds it), and a tap that opens the document.
 */
class DocumentThumbnail(
    subscription: io.reactivex.disposables.CompositeDisposable,
    @JvmField val imagesUrl: String,
    width: Int,
    height: Int,
    @JvmField val document: DocumentState.Document2,
    /** The cell's place in its row. */
    @JvmField val position: Int
) : CoverCell(FeaturedDocument(document), subscription, imagesUrl, width, height) {

    /** No images address gives no cover. */
    override fun thumbnailUrl(): String? =
        if (imagesUrl.isEmpty()) null else document.thumbnail?.imageId?.let { String.format("%s%s", imagesUrl, it) }

    /** A document opens in the document reader (as IssueOpenPrompt opens a document publication). */
    override fun openIssue(context: Context, view: View, isSmall: Boolean) {
        NewspaperOpener.openDocument(context as TimeoutActivity, document)
    }
}
