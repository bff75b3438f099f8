/*
 * SAX start-element callback whose kind picks the work: kind 0 begins a new Article2 on the parser
 * from the regionguid and id attributes, and any other kind stores the URI attribute in a
 * reference holder.
 */
package app.article

import android.sax.StartElementListener
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes
import java.util.UUID

class StartElementListener2(private val kind: Int, private val target: Any) : StartElementListener {
    override fun start(attributes: Attributes?) {
        when (kind) {
            0 -> {
                val delegate = target as Article2.ArticleParser
                delegate.article = Article2()
                // A missing or malformed regionguid or id throws here.
                delegate.article.regionGuid = UUID.fromString(attributes!!.getValue("regionguid"))
                delegate.article.articleId = attributes.getValue("id").toLong()
                delegate.article.section = delegate.parentSection
            }

            else -> {
                val ar2 = target as Ref.ObjectRef<String?>
                ar2.element = attributes!!.getValue("URI")
            }
        }
    }
}
