package app.common

import com.evsanor.pressreader.android.core.Service

/** The latest-issues cache key: the service and the publication's cid. */
typealias CatalogRepositoryKey = Pair<Service, String>
