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
}
