package app.callbacks4

import android.view.View

/**
 * The bookmark dialog's done button: the selected collections are saved (an empty selection
 * removes the bookmark); the progress dialog shows until the save ends.
 */
class DoneClickListener(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = target as CollectionBookmarkDialog
        dialog.showProgress()
        dialog.saveBookmarks(dialog.collectionState?.collectionSet ?: HashSet())
    }
}
