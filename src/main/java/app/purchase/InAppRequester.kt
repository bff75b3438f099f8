/*
 * Holds a CatalogClient for in-app requests and declares no members.
 */
package app.purchase

import app.catalog7.CatalogClient

class InAppRequester(private val requestHelper: CatalogClient)
