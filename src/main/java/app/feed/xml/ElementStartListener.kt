/*
 * Android SAX start listener in which mOperation picks the action: 0 sets entryName on the Article
 * inside an ObjectRef from the file attribute, and any other value appends a CapitalizedText of
 * the text attribute to an ArrayList. mTarget must be of the matching type.
 */
package app.feed.xml

import android.sax.StartElementListener
import app.article.Article
import app.article.CapitalizedText
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class ElementStartListener(
    val mOperation: Int,
    val mTarget: Serializable
) : StartElementListener {

    override fun start(attributes: Attributes?) {
        when (mOperation) {
            0 -> {
                (mTarget as Ref.ObjectRef<Article>).element!!.entryName = attributes!!.getValue("file")
            }
            else -> {
                val text = CapitalizedText(attributes!!.getValue("text"))
                (mTarget as ArrayList<CapitalizedText?>).add(text)
            }
        }
    }
}
