package app.callback

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import listmode.DisplayMode
import popup.ActionPopup
import sync.LockGuard
import transport.DroppedEvent
import upload.EventUploader

// Interface sides of CompositeListener (ActionPopup.ActionListener for a publications list toolbar, LockGuard.GuardedTask
// for an event uploader) that no code in this part of the program constructs, kept verbatim; built: the
// OrderImageView.OrderImageListener side (OrderInitCollector).
    override fun onActionSelected(itemId: Int) {
        (target as PublicationsListToolbar).run {
            sortPopup?.dismiss()
            // Switches to grid mode and notifies the listener, if there is one.
            sectionAction = DisplayMode.Grid
            bindBackToCategoryAction(argument as NewspaperFilter)
            detailsListener?.onDisplayModeChanged(DisplayMode.Grid)
        }
    }

    override fun execute(): Any? {
        val uploader = target as EventUploader
        // Each entry records one dropped event, using the key as cid and the value as a long id.
        // An empty map records nothing.
        for ((cid, id) in (argument as HashMap<String, Int>)) {
            uploader.eventStore.recordDropped(id.toLong(), DroppedEvent.Reason.INVALID_PAYLOD, cid)
        }
        return null
    }
