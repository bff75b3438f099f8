/*
 * Holds a CatalogClient for puzzle requests and has no behavior of its own.
 */
package puzzles.datasource

import app.catalog7.CatalogClient

class PuzzlesRequestHelper(
    val requestHelper: CatalogClient
)
