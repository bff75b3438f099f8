/*
 * Start listener that, for mOperation 0, sets previousLink on the Article held in an ObjectRef,
 * using the UUID from AID; for any other operation it sets a MutableRef<Boolean>.
 */
package app.feed.xml

import android.sax.StartElementListener
import app.article.Article
import app.article.ItemLookup
import app.ui2.MutableRef
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class PermissionStartListener(
    val mOperation: Int,
    val mTarget: Any
) : StartElementListener {

    override fun start(attributes: Attributes) {
        when (mOperation) {
            0 -> {
                val article = (mTarget as Ref.ObjectRef<*>).element as Article
                article.previousLink = ItemLookup(article, UUID.fromString(attributes.getValue("AID")))
            }
            else -> {
                // Only the exact string "1" gives true; a missing attribute or any other value
                // gives false.
                val value = "1" == attributes.getValue("need-email-persmissions")
                (mTarget as MutableRef<Boolean>).value = value
            }
        }
    }
}
