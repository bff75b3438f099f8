package app.article2

import android.graphics.Bitmap
import app.articles2.ReplicaPageSource
import app.ui2.NullableValue
import io.reactivex.functions.Consumer

/**
 * Consumer of a loaded article picture. Kind 14: the replica page source's picture load (a
 * NullableValue of Bitmap); a loaded picture goes to the source's bitmapSubject, an empty one is dropped.
 */
class ArticleUiListener(private val kind: Int, private val target: Any?) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        val bitmap = (value as NullableValue<Bitmap?>).value ?: return
        (target as ReplicaPageSource).bitmapSubject.onNext(bitmap)
    }
}
