package app.callbacks6

import android.graphics.Bitmap
import app.comments.BookmarkCollectionsAdapter
import io.reactivex.functions.Consumer

/**
 * The rendered first page of a bookmark selection, shown in the selection's summary row (kind 20).
 */
class BitmapConsumer(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        (target as BookmarkCollectionsAdapter.SummaryViewHolder).thumbnail.setImageBitmap(value as Bitmap?)
    }
}
