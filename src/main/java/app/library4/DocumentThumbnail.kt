package app.library4

import android.content.Context
import android.view.View
import app.navigation2.Navigator2
import app.publications.CoverCell
import app.reader2.NewspaperOpener
import app.ui.callbacks.TimeoutActivity
import catalog4.DocumentState
import com.evsanor.pressreader.android.publications.model.FeaturedDocument
import io.reactivex.disposables.CompositeDisposable

/**
 * The hub's featured document cell: the document's cover (its thumbnail image id under the image
 * server base) at the row's page size; [position] is the cell's place in the featured row. A tap
 * opens the document in the reader, as the hub's OpenDocument event does.
 */
class DocumentThumbnail(
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    val document: DocumentState.Document2,
    val position: Int,
) : CoverCell(FeaturedDocument(document), subscription, baseUrl, width, height) {

    override fun openIssue(context: Context, view: View, isSmall: Boolean) {
        NewspaperOpener.openDocument(Navigator2.HostLookup.findActivity(context) as TimeoutActivity?, document)
    }
}
