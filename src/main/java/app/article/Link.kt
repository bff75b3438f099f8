package app.article

import android.sax.Element
import java.util.ArrayList

data class Link(
    val type: String,
    val _target: String,
    val rects: ArrayList<LayoutRect>
) {

    class LinkBuilder(val element: Element) {

        val links = ArrayList<Link>()
    }

    val lazyStart = lazy(ThunkProducer(0, this))

    val lazyEnd = lazy(ThunkAction(0, this))

    val lazyText = lazy(ThunkProducer(0, this))

    /** The link's kind, read from its type string (case-insensitive); unknown names give LinkType.Unknown. */
    val linkType: LinkType
        get() = LinkType.entries.find { it.name.equals(type, ignoreCase = true) } ?: LinkType.Unknown

    /** The link's target as given (a page number for page links, the address for e-mail links). */
    val target: String
        get() = lazyStart.value as String

    /** The address a tap opens: the target, with http:// added when it has no known scheme. */
    val address: String
        get() = lazyEnd.value as String
}
