/*
 * Start listener that, for mOperation 0, sets nextLink on the Article held in an ObjectRef from
 * the AID UUID. For any other operation it stores the display-service-name attribute in a
 * MutableRef, null when that attribute is absent.
 */
package app.feed.xml

import android.sax.StartElementListener
import app.article.Article
import app.article.ItemLookup
import app.ui2.MutableRef
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class ServiceStartListener(
    val mOperation: Int,
    val mTarget: Any
) : StartElementListener {

    override fun start(attributes: Attributes) {
        when (mOperation) {
            0 -> {
                val article = (mTarget as Ref.ObjectRef<*>).element as Article
                // UUID.fromString throws on a malformed AID.
                article.nextLink = ItemLookup(article, UUID.fromString(attributes.getValue("AID")))
            }
            else -> {
                val value = attributes.getValue("display-service-name")
                (mTarget as MutableRef<String?>).value = value
            }
        }
    }
}
