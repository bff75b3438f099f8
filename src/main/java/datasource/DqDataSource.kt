package datasource

import app.catalog7.CatalogClient

/**
 * The remote source of the subscription requests ("get-subscriptions-list"): the catalog client
 * they are sent through.
 */
class DqDataSource(val requestHelper: CatalogClient)
