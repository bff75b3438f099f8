package app.hub

/** The hub's latest-issues cache (per service and cid), which the details screen reads as its hub. */
typealias Hub = app.catalog.cache.LatestIssuesRepository
