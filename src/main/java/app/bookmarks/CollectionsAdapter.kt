package app.bookmarks

import com.evsanor.pressreader.android.core.Service

/**
 * What the collections dialog reports a picked collection to: the bookmarks screen, the service
 * and the profile key it loads the collection for (TaskCallback calls
 * fragment.onCollectionSelected(service, key, payload)).
 */
class CollectionsAdapter(
    @JvmField val fragment: BookmarksFragment,
    @JvmField val service: Service,
    @JvmField val key: String,
)
