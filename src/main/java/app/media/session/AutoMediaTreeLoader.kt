/*
 * Populates the Android Auto browse tree: each entry in builder.sections maps a parent media id to
 * its child items. The tree starts from the root "/" and branches through placeholder ids down to
 * issue lists. Called with magazines, newspapers, library items and favorites, it resolves the
 * thumbnail value once and builds every issue item with shared Glide options. Issue ids from
 * favorites, magazines and newspapers, plus the top stories placeholder, are registered at menu
 * level 1 through setMenuLevel, and downloaded items are left to builder.buildDownloadedItems.
 */
package app.media.session

import android.support.v4.media.MediaMetadataCompat

import app.data.ImageUrls
import app.library.LibraryItem

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Publication2

import com.bumptech.glide.request.RequestOptions

import kotlin.jvm.functions.Function4

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

// Fills the Android Auto browse tree sections.
class AutoMediaTreeLoader(@JvmField val builder: MediaCatalog) :
    Function4<List<Publication2>, List<Publication2>, List<LibraryItem>, List<Publication2>, Unit> {

    override fun invoke(
        magazines: List<Publication2>,
        newspapers: List<Publication2>,
        myLibraryItems: List<LibraryItem>,
        favorites: List<Publication2>
    ) {
        // blockingGet waits on the calling thread for the result, which must be non-null whenever
        // any issue list is non-empty, because each map below applies !! to it.
        val thumbnailSize = ImageUrls.getThumbnailUrls(builder.catalog.getActiveService()).blockingGet() as String?

        val requestOptions = RequestOptions()
            .transform(RoundedCorners(8))
            .transform(RoundedBitmapTransformation())

        // The root holds three placeholders, and the top stories one is marked level 1 inside
        // also, which returns the item unchanged into the list.
        builder.sections["/"] = listOf(
            builder.createPlaceholderItem(
                R.drawable.ic_auto_my_library,
                R.string.android_auto_my_library,
                "id_my_library"
            ),
            builder.createPlaceholderItem(
                R.drawable.ic_auto_top_publications,
                R.string.android_auto_top_publications,
                "id_top_publications"
            ),
            builder.createPlaceholderItem(
                R.drawable.ic_auto_top_stories,
                R.string.topnews_important,
                "id_top_stories"
            ).also { builder.setMenuLevel(1, "id_top_stories") }
        )

        builder.sections["id_my_library"] = listOf(
            builder.createPlaceholderItem(
                0,
                R.string.android_auto_recently_added,
                "id_recent"
            ),
            builder.createPlaceholderItem(
                0,
                R.string.downloaded,
                "id_downloaded"
            )
        )

        // Recently added is filled from favorites, not from myLibraryItems.
        builder.sections["id_recent"] = favorites
            .map {
                // Only items whose media id is non-null get a menu level.
                builder.createIssueItem(builder.context, thumbnailSize!!, it, requestOptions).also { item ->
                    item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { id ->
                        builder.setMenuLevel(1, id)
                    }
                }
            }

        // This is the only place myLibraryItems is used.
        builder.buildDownloadedItems(myLibraryItems)

        builder.sections["id_top_publications"] = listOf(
            builder.createPlaceholderItem(
                R.drawable.ic_auto_magazines,
                R.string.magazines,
                "id_magazines"
            ),
            builder.createPlaceholderItem(
                R.drawable.ic_auto_newspapers,
                R.string.newspapers,
                "id_newspapers"
            )
        )

        builder.sections["id_magazines"] = magazines
            .map {
                builder.createIssueItem(builder.context, thumbnailSize!!, it, requestOptions).also { item ->
                    item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { id ->
                        builder.setMenuLevel(1, id)
                    }
                }
            }

        builder.sections["id_newspapers"] = newspapers
            .map {
                builder.createIssueItem(builder.context, thumbnailSize!!, it, requestOptions).also { item ->
                    item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { id ->
                        builder.setMenuLevel(1, id)
                    }
                }
            }
    }
}
