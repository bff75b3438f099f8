/*
 * Handles the text of a closed element in one of five ways chosen by kind, casting target to the
 * type that case expects.
 */
package app.article

import android.sax.EndTextElementListener
import app.library.LibraryItem
import app.library.LocalIssue
import app.library.MyLibraryItemDownloader
import app.ui2.MutableRef
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class TextEndListener4(val kind: Int, val target: Any) : EndTextElementListener {
    override fun end(body: String) {
        when (kind) {
            // Bodies that LayoutRect.parse cannot read come back null and are skipped.
            0 -> {
                LayoutRect.parse(body)?.let { rect ->
                    (target as ArrayList<LayoutRect>)
                        .add(rect)
                }
            }
            1 -> {
                LayoutRect.parse(body)?.let { rect ->
                    (target as Ref.ObjectRef<Article>)
                        .element.buffer.add(rect)
                }
            }
            // Acts only when the ref holds an item: exactly "1" sets true, and any other text sets
            // false.
            2 -> {
                (target as MutableRef<Any?>).value?.let { item ->
                    (item as LibraryItem).onenoteDisabled = "1" == body
                }
            }
            // Any kind above 3, or below 0, lands in the last branch, where only exactly "true"
            // sets the flag.
            3 -> {
                (target as MyLibraryItemDownloader).layoutTask2.pendingPages.add(body)
            }
            else -> {
                (target as LocalIssue).flag = "true" == body
            }
        }
    }
}
