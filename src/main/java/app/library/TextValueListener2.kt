/*
 * Handles a parsed XML element's text in one of two ways chosen by kind. Kind 0 sets feedEnabled
 * on a referenced library item when the text is exactly "1"; any other kind adds non-empty text
 * once to a string list.
 */
package app.library

import android.sax.EndTextElementListener
import android.text.TextUtils
import app.ui2.MutableRef

class TextValueListener2(val kind: Int, val target: Any) : EndTextElementListener {

    override fun end(body: String?) {
        when (kind) {
            0 -> {
                val itemRef = target as MutableRef<*>
                val item = itemRef.value ?: return

                (item as LibraryItem).feedEnabled = "1" == body
            }
            else -> {
                if (TextUtils.isEmpty(body)) return
                val pages = target as ArrayList<String>
                if (!pages.contains(body)) {
                    pages.add(body!!)
                }
            }
        }
    }
}
