/*
 * Copies a link element's type and target attributes into two shared holders when the element
 * opens, so a later end listener can read them.
 */
package app.article

import android.sax.StartElementListener
import org.xml.sax.Attributes
import kotlin.jvm.internal.Ref

class LinkAttrListener(
    val typeHolder: Ref.ObjectRef<String>,
    val targetHolder: Ref.ObjectRef<String>
) : StartElementListener {

    override fun start(attributes: Attributes) {
        typeHolder.element = attributes.getValue("type")
        targetHolder.element = attributes.getValue("target")
    }
}
