/*
 * Sets the current article's layout reference from the PageNo attribute of a starting element.
 */
package app.feed.xml

import android.sax.StartElementListener
import app.article.Article
import app.article.LayoutRef
import org.xml.sax.Attributes
import kotlin.jvm.internal.Ref

class PageNumberListener(
    private val holder: Ref.ObjectRef<Article>
) : StartElementListener {
    override fun start(attributes: Attributes) {
        val article = holder.element
        // A missing or non-numeric PageNo throws, because the value goes straight through toInt.
        article.layout = LayoutRef(attributes.getValue("PageNo").toInt())
    }
}
