/*
 * Routes one callback argument according to a fixed id, casting the argument and the receiver to
 * the types that id expects. Ids 2 and 4 pass an action to the receiver's view model. Id 3 shows a
 * non-null error in a dialog. Id 18 turns a JSON feed page into an observable of items, and any
 * other id throws.
 */
package app.callbacks

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.catalog.CatalogAction
import app.catalog.HandleActionCoroutine
import app.catalog.PublicationsCatalogFragment
import app.details.Event
import app.details.PublicationDetailsFragment
import app.feed.item.ErrorItem
import app.feed4.HomeFeed2
import app.ui2.ErrorEvent
import app.ui2.showErrorDialog
import com.google.gson.JsonElement
import java.io.IOException
import onboarding.OnboardingFragment

/** Shared callback whose behaviour is selected by [id]; [receiver] is the object the callback acts on. */
public class DispatchLambda(
  @JvmField val id: Int,
  @JvmField val receiver: Any?,
) : (Any?) -> Any? {
  /**
   * Each branch casts p1 and receiver without checks, so a mismatched pair throws
   * ClassCastException; branches 2, 3 and 4 return Unit, while 18 returns an observable.
   */
  override fun invoke(p1: Any?): Any? = when (id) {
    2 -> {
      val p1Value = p1 as CatalogAction
      val receiverValue = receiver as PublicationsCatalogFragment
      val viewModel = receiverValue.viewModel
      // The action runs in a coroutine in the view model's scope, so this call returns before
      // handling finishes.
      viewModel.viewModelScope.launch {
          HandleActionCoroutine(p1Value, viewModel).handle()
      }
      Unit
    }
    3 -> {
      val p1Value = p1 as ErrorEvent?
      val receiverValue = receiver as OnboardingFragment
      // A null event is ignored and no dialog appears.
      if (p1Value != null) {
        val activityValue = receiverValue.activity
        p1Value.showErrorDialog(activityValue)
      }
      Unit
    }
    4 -> {
      val p1Value = p1 as Event
      val receiverValue = receiver as PublicationDetailsFragment
      val viewModel = receiverValue.viewModel
      viewModel.handleAction(p1Value)
      Unit
    }
    18 -> {
      val p1Value = p1 as JsonElement
      val jsonObject = p1Value.asJsonObject
      if (jsonObject.has("items")) {
        val adsJsonObject = jsonObject.get("meta").asJsonObject
        // The stored token changes only when meta.lastToken exists and is not JSON null, so the
        // previous token is kept otherwise.
        if (adsJsonObject.has("lastToken") && !adsJsonObject.get("lastToken").isJsonNull) {
          val lastToken = adsJsonObject.get("lastToken").asString
          val receiverValue = receiver as HomeFeed2
          receiverValue.token = lastToken
        }
        val jsonElement = jsonObject.get("items")
        // A null or empty items array marks the feed as loaded and emits a list holding one
        // ErrorItem rather than an error.
        if (jsonElement.isJsonNull) {
          val receiverValue = receiver as HomeFeed2
          receiverValue.hasLoaded = true
          val data = ArrayList<Any>()
          data.add(ErrorItem())
          io.reactivex.Observable.just(data)
        } else if (jsonElement.isJsonArray) {
          val jsonArray = jsonElement.asJsonArray
          if (jsonArray.size() == 0) {
            val receiverValue = receiver as HomeFeed2
            receiverValue.hasLoaded = true
            val data = ArrayList<Any>()
            data.add(ErrorItem())
            io.reactivex.Observable.just(data)
          } else {
            val receiverValue = receiver as HomeFeed2
            val requestParams = receiverValue.getRequestParams()
            // Example: a three-element array goes with the feed's current request params to
            // loadItems, whose result is converted with toObservable.
            receiverValue.loadItems(jsonArray, requestParams).toObservable()
          }
        } else {
          // Any other items shape, such as an object or string, yields an observable that fails
          // with this IOException.
          val th = IOException("Something went wrong")
          val errorSupplier = io.reactivex.internal.functions.Functions.justCallable(th)
          io.reactivex.internal.operators.observable.ObservableError<Any?>(errorSupplier)
        }
      } else {
        // A page without an items key is rejected the same way, before meta is read.
        val th = IOException("Something went wrong")
        val errorSupplier = io.reactivex.internal.functions.Functions.justCallable(th)
        io.reactivex.internal.operators.observable.ObservableError<Any?>(errorSupplier)
      }
    }
    else -> throw IllegalArgumentException("kind $id")
  }
}
