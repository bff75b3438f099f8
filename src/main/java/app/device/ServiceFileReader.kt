/*
 * Reads the XML file named by the manager's tag from app-private storage. It maps each child's
 * name attribute, lower-cased in Locale.US, to its text. A later duplicate name overwrites an
 * earlier one, and insertion order is kept. A missing file throws from openFileInput, failing the
 * caller's Single.
 */
package app.device

import app.xml.XmlNode
import java.io.InputStreamReader
import java.util.Locale
import java.util.concurrent.Callable

class ServiceFileReader(private val config: ServiceConfigManager) : Callable<Map<String, String>> {
    override fun call(): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        val stream = config.context.openFileInput(config.tag)
        stream.use {
            val node = XmlNode()
            node.parse(InputStreamReader(it))
            for (node in node.children) {
                params[node.getAttribute("name").lowercase(Locale.US)] = node.text
            }
        }
        return params
    }
}
