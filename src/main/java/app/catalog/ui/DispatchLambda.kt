/*
 * Adapts several unrelated one-argument callbacks into one class. The kind fixed at construction
 * picks a branch in invoke, and that branch casts both the stored target and the incoming argument
 * to the types it expects. The branches share no state; each touches only its own target. Every
 * path returns Unit.
 */
package app.catalog.ui

import android.support.v4.media.MediaMetadataCompat
import android.view.View
import androidx.fragment.app.FragmentTransaction
import app.article.Article
import app.localstore.BookItem
import app.catalog.cache.NewspaperCache
import app.bus.EventBus
import app.events.FavoritesChangedEvent
import app.events.PublicationFavoriteChangedEvent
import app.arguments.hide
import app.arguments.show
import app.callbacks.ErrorHandler
import app.callbacks.SwitchFunction
import app.reader2.BookLicenseController
import app.media.session.MediaCatalog
import app.navigation2.Navigator2
import io.reactivex.internal.operators.single.SingleMap
import app.reader.ReaderSelector
import app.factory3.StartupViewModel
import app.ui2.Resource
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import java.text.SimpleDateFormat
import java.util.Locale

/** Single-argument callback whose behaviour is selected by [kind]. */
class DispatchLambda(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            2 -> {
                // Only whether the argument is non-null matters: its true or false value is not
                // read, and a null leaves ready unchanged.
                val bool = p1 as Boolean?
                if (bool != null) {
                    val viewModel = target as StartupViewModel
                    viewModel.ready.setValue(StartupViewModel.canStart())
                }
                return Unit
            }
            
            5 -> {
                // Converts loaded articles into media metadata for the top stories node, keeping
                // the input order.
                val list = p1 as List<Article>
                val locale = Locale.US
                // Issue dates are reformatted as an abbreviated month and day in US English, so
                // the subtitle does not follow the device locale.
                val simpleDateFormat = SimpleDateFormat("MMM d", locale)
                val receiver = target as MediaCatalog
                val issueToMetadata = receiver.mediaItems
                val list2 = ArrayList<MediaMetadataCompat>(list.size)
                for (item in list) {
                    val date = receiver.dateFormat.parse(item.getIssueDate())
                    // If parsing yields null, the raw issue date string is shown instead of the
                    // short form.
                    val format = if (date != null) {
                        simpleDateFormat.format(date)
                    } else {
                        item.getIssueDate()
                    }
                    val titleCat = item.issue
                    // A missing issue gives an empty title, so the subtitle then starts with the
                    // separator dot.
                    val issueTitle = titleCat?.title ?: ""
                    val metadataBuilder = MediaMetadataCompat.Builder().apply {
                        putString("android.media.metadata.MEDIA_ID", item.id)
                        putString("android.media.metadata.TITLE", item.getHeadline(true).text)
                        putString("android.media.metadata.DISPLAY_SUBTITLE", "$issueTitle \u00b7 $format")
                        putString("android.media.metadata.DISPLAY_TITLE", item.getHeadline(true).text)
                        putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2L)
                    }
                    val mediaMetadataCompat = metadataBuilder.build()
                    list2.add(mediaMetadataCompat)
                }
                // Replaces whatever list was stored under this key before the catalog is told the
                // items are ready.
                issueToMetadata.put("id_top_stories", list2)
                receiver.onMediaItemsLoaded(2, "id_top_stories")
                return Unit
            }
            10 -> {
                // Renders a resource state into the downloads screen by switching the progress,
                // placeholder and list visibility.
                val resource = p1 as Resource<*>?
                val view = target as DownloadedView
                if (resource is Resource.Success<*>) {
                    // Null data counts as empty, so the placeholder is shown and the list hidden.
                    val list = resource.data as List<Any>? ?: emptyList()
                    if (list.isEmpty()) {
                        val placeholderView = view.placeholderView
                        placeholderView?.visibility = View.VISIBLE
                        val recyclerView = view.recyclerView
                        recyclerView?.visibility = View.GONE
                    } else {
                        val adapter = view.recyclerView?.adapter
                        val downloadedAdapter = adapter as? DownloadedView.ThumbnailAdapter
                        // With no adapter of this type the items are not delivered, but the
                        // visibility switch below still happens.
                        if (downloadedAdapter != null) {
                            downloadedAdapter.items = list as List<app.ui2.ServiceInfo>
                            downloadedAdapter.notifyDataSetChanged()
                        }
                        val views = view.placeholderView
                        views?.visibility = View.GONE
                        val adapter2 = view.recyclerView
                        adapter2?.visibility = View.VISIBLE
                    }
                    val progress = view.progressBar
                    if (progress != null) {
                        progress.hide()
                    }
                } else {
                    // Loading shows only the spinner; any other state, including null, leaves the
                    // views as they are.
                    if (resource is Resource.Loading<*>) {
                        val progress2 = view.progressBar
                        if (progress2 != null) {
                            progress2.show()
                        }
                        val views = view.placeholderView
                        if (views != null) {
                            views.hide()
                        }
                        val adapter3 = view.recyclerView
                        adapter3?.hide()
                    }
                }
                return Unit
            }
            
            13 -> {
                val favoriteChangedEvent = p1 as PublicationFavoriteChangedEvent?
                val action = ReaderSelector(7)
                (target as NewspaperCache).removeFilters { action(it) == true }
                // Posted after the filters are removed, so subscribers see the updated cache.
                EventBus.instance.post(FavoritesChangedEvent())
                return Unit
            }
            
            15 -> {
                val transaction = p1 as FragmentTransaction
                val fragmentAnimation = target as Navigator2.FragmentAnimation?
                if (fragmentAnimation != null) {
                    val popEnter = fragmentAnimation.popEnter
                    val popExit = fragmentAnimation.popExit
                    // The argument order is enter, exit, pop enter, pop exit, as
                    // setCustomAnimations expects.
                    transaction.setCustomAnimations(fragmentAnimation.enter, fragmentAnimation.exit, popEnter, popExit)
                    return Unit
                }
                return Unit
            }
            
        }
        // Kinds without a branch fall through here and have no effect.
        return Unit
    }
}
