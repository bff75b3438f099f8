package app.data

import android.sax.StartElementListener
import org.xml.sax.Attributes

/**
 * Copies every attribute of the element into the map under its local name (a later element's
 * attribute of the same name replaces the earlier value).
 */
class AttributeMapListener(private val map: MutableMap<String, String>) : StartElementListener {
    override fun start(attributes: Attributes) {
        for (i in 0 until attributes.length) {
            map[attributes.getLocalName(i)] = attributes.getValue(i)
        }
    }
}
