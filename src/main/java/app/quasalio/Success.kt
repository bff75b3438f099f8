package app.quasalio

import a1.f_2
import app.catalog7.CatalogCommand
import app.xml.XmlNode

/**
 * xml holds the response. dqCommand may be null.
 */
data class Success(
        val xml: XmlNode,
        val dqCommand: CatalogCommand?
) : f_2(19)
