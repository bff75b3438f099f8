package app.onboarding

import android.view.View
import app.catalog.Publication
import com.evsanor.pressreader.android.onboarding.PublicationCell

class PublicationClickListener(val parent: PublicationSelectionBinder, val publication: Publication, val cell: PublicationCell) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The listener is told first; the cell selection updates even when there is no listener.
        parent.listener?.onPublicationSelected(publication)
        parent.bindSelection(cell, publication)
    }
}
