package app.onboarding

import android.view.View
import app.issue2.Publication2
import com.evsanor.pressreader.android.onboarding.PublicationCell

class PublicationClickListener(val parent: PublicationSelectionBinder, val publication: Publication2, val cell: PublicationCell) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The view model is told first; the cell selection updates even when there is no binding.
        parent.binding?.let { it.fragment.viewModel.togglePublication(it.flag, publication) }
        parent.bindSelection(cell, publication)
    }
}
