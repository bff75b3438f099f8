/*
 * When a link element closes, builds a Link from the captured type and target plus a copy of the
 * collected rects.
 */
package app.article

import android.sax.EndElementListener
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class LinkEndListener(
    val builder: Link.LinkBuilder,
    val typeRef: Ref.ObjectRef<String>,
    val targetRef: Ref.ObjectRef<String>,
    val rects: ArrayList<LayoutRect>
) : EndElementListener {

    override fun end() {
        builder.links.add(Link(typeRef.element, targetRef.element, ArrayList(rects)))
        // The copy made above keeps this Link's rects, and clearing empties the shared list for
        // the next link.
        rects.clear()
    }
}
