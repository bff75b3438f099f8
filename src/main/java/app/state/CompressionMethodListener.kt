package app.state

import android.sax.StartElementListener
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

/**
 * Keys by target's current value, which must be set before each element. flags must be a HashMap.
 */
class CompressionMethodListener(private val methodFlags: FlagStore, private val target: Ref.ObjectRef<String>) : StartElementListener {
    // Flags the current entry when its Method attribute is "8".
    override fun start(attributes: Attributes) {
        (methodFlags.flags as HashMap<String, Boolean>)[target.element] = (attributes.getValue("Method") == "8")
    }
}
