/*
 * A DqResult success that pairs the reply XML with its command, which may be null.
 */
package app.quasalio

import app.catalog7.CatalogCommand
import app.xml.XmlNode

data class DqSuccessResult(
        val xml: XmlNode,
        val dqCommand: CatalogCommand?
) : DqResult()
