/*
 * Binds a thumbnail row by refreshing its view; the item view must be a NewspaperThumbnailView.
 */
package thumbnails

import android.view.View
import app.callbacks6.BaseViewHolder
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView

class ThumbnailViewHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun bind() {
        val view = itemView as NewspaperThumbnailView
        view.refresh()
    }
}
