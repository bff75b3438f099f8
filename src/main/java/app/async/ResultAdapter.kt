/*
 * Forwards RxJava Consumer and Function calls, plus a font-size menu selection, to one untyped
 * target, with `id` choosing the cast. Most ids only forward the value. A few do the work inline:
 * turning a sign-in JSON reply into an auth callback, storing public collection ids and announcing
 * them on the event bus, attaching a bookmark adapter to a dialog, and emitting a preview-title
 * change to the radio player. An `id` that does not match its target type fails only when the
 * callback runs.
 */
package app.async

import app.article2.FavoriteHandler
import app.collection.PublicCollectionLoader
import app.callbacks3.AnalyticsFunction
import app.callbacks4.CollectionBookmarkDialog
import app.callbacks4.FontSizeSheetDialog
import auth.AuthProvider
import app.catalog.ui.DispatchFunction
import com.google.gson.JsonElement
import app.callbacks6.SwitchCallback
import app.issue.model.ArticleInfo
import app.menu.FontSizeItem
import app.articles.ArticleCallbacks
import app.repository.BookmarkFilterFunction
import app.repository.NewerProgressLambda
import `is`.BooksLayoutHandler
import app.events.ArticleEvent
import app.bus.EventBus
import app.radio2.ArticleStateChange
import app.radio2.RadioPlayerViewModel
import app.paymentflow.ui.ReceiptHandler
import app.search2.ArticleOptionsPopup
import app.comments.BookmarkCollectionsAdapter
import app.issue2.ImageUrlBuilder

// Forwards each callback to the wrapped target; [id] selects how the target is used.
class ResultAdapter(@JvmField val id: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?>, FontSizeItem.Listener
{
    // Any id not listed falls through to AnalyticsFunction.
    override fun accept(t: Any?) {
        val target = target
        when (id) {
            13, 7 -> (target as DispatchFunction).invoke(t)
            5 -> (target as (Any?) -> Any?).invoke(t)
            17, 14, 26 -> (target as AnalyticsFunction).invoke(t)
            18 -> (target as (Any?) -> Any?).invoke(t)
            24 -> (target as ReceiptHandler).invoke(t)
            15 ->{
                (target as BooksLayoutHandler).invoke(t)
            }
            // `t!!` throws NullPointerException if the stream delivers null for this id.
            1 ->  (target as FavoriteHandler).invoke(t!!)
            6 -> (target as (Any?) -> Any?).invoke(t)
            22 -> {
                // The article's title becomes a preview-title change event on the radio player's
                // view model.
                val user = (t as ArticleInfo)
                val playerEvent = ArticleStateChange.ArticlePreviewTitleChanged(user.title)
                (target as RadioPlayerViewModel).emitViewEvent(playerEvent)
            }
            19 -> (target as SwitchCallback).invoke(t)
            // Turns a sign-in JSON reply into onSuccess or onError on the provider callback.
            8 -> {
                val callback = target as AuthProvider.ProviderCallback
                val response = t as JsonElement?
                if (response != null) {
                    val user = response.asJsonObject
                    val authKeyElement = user.get("authKey")
                    // Either key casing counts, and the user is new if either key is present and
                    // true. For example, {"authKey":"k","IsUserNew":true} leads to onSuccess("k",
                    // true).
                    val isNew = (user.has("isUserNew") && user["isUserNew"].asBoolean) ||
                            (user.has("IsUserNew") && user["IsUserNew"].asBoolean)

                    // A null response or a missing or JSON-null authKey ends in onError(null),
                    // which carries no error detail.
                    if (authKeyElement != null && !authKeyElement.isJsonNull) {
                        callback.onSuccess(authKeyElement.asString, isNew)
                        // The return keeps a successful reply from also reaching onError below.
                        return
                    }
                }
                callback.onError(null)
            }
            2 ->{
                val collections = t as JsonElement
                val owner = target as PublicCollectionLoader
                // If the reply has no "collections" key, `getAsJsonArray` yields null, and that
                // null is what the store receives.
                val jsCollections = collections.asJsonObject.getAsJsonArray("collections")
                val collectionsStore = owner.collectionStore
                collectionsStore.setIdsFromJson(jsCollections)
                // The ids are stored before the event is posted, so subscribers read the updated
                // store.
                EventBus.instance.post(ArticleEvent(collectionsStore))
            }
            3 ->{
                // The emitted value is the adapter itself; it is set as the dialog's state and
                // list adapter before the content is shown.
                val bookmarkCollectionsAdapter = t as BookmarkCollectionsAdapter
                val dialog = (target as CollectionBookmarkDialog).apply {
                    collectionState = bookmarkCollectionsAdapter
                    bookmarkList.adapter = collectionState
                }
                dialog.showContent()
            }
            else -> (target as AnalyticsFunction).invoke(t)
        }
    }

    // Unlisted ids take ImageUrlBuilder, which requires the value to be an AppConfig.
    override fun apply(t: Any): Any? = when (id){
        16 -> (target as AnalyticsFunction).invoke(t)
        23 -> (target as (Any?) -> Any?).invoke(t)
        21 -> (target as AnalyticsFunction).invoke(t)
        // Id 9 needs a Pair and id 10 a Boolean; any other value throws on the cast.
        9 -> (target as NewerProgressLambda).invoke(t as Pair<*, *>)
        10 -> (target as BookmarkFilterFunction).invoke(t as Boolean)
        11 -> (target as ArticleCallbacks).invoke(t)
        4 -> (target as (Any?) -> Any?).invoke(t)
        12 -> (target as DispatchFunction).invoke(t)
        else -> (target as ImageUrlBuilder).invoke(t as app.articles.AppConfig)
    }

    // Ignores `position`: it closes the popup first, then opens the font-size sheet on the popup's
    // target activity.
    override fun onSelected(position: Int) {
        val popup = (target as ArticleOptionsPopup)
        popup.dismiss()
        val fontSizeDialog = FontSizeSheetDialog(popup.targetActivity)
        fontSizeDialog.show()
    }
}
