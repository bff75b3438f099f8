/*
 * Handles clicks for several unrelated screens, choosing the action by kind and casting target to
 * the type that action needs. A mismatched target throws ClassCastException. Kind 0 opens the
 * bundle screen from onboarding. Kind 1 validates the name typed into the collection dialog, then
 * creates or updates the collection through either the REST request or the command API. It sends
 * the outcome through the repository and reports it to the dialog on the main thread. Other kinds
 * close or dismiss their target.
 */
package app.onboarding

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.RxCallbackDispatcher
import app.actions.DispatchConsumer
import app.collection.CollectionApi
import app.collection.CreatedCollectionMapper
import app.collection.LocalCollectionUpdateAction
import app.collection.UpdatedCollectionCallable
import app.commands.ApiCommand
import app.commands.CreateCollectionCommand
import app.commands.UpdateCollectionCommand
import app.config.ApiConfig
import app.di5.AppContainer
import app.callbacks4.CollectionBookmarkDialog
import app.dialogs.DialogResultConsumer
import app.fragments.ControllerFragment
import app.functions.DispatchFunction
import app.radio2.RadioAction
import app.radio2.RadioFragment
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest as ApiRequest
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection as ReadingCollection
import hotspot.HotspotWelcomeFragment

class ActionClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind) {
            0-> {
                val fragment: ControllerFragment = target as OnboardingFragment
                // The bundle screen opens with an empty Bundle, and the onboarding fragment is set
                // as its target controller.
                AppContainer.getInstance().newsFeedService.openBundleFragment(fragment.findParentRouter(), Bundle())
                    .setTargetController(fragment)
            }
            1-> {
                val dialog = target as CollectionBookmarkDialog
                // The text is trimmed, so a name of only spaces becomes empty and is rejected
                // below. Throws if the layout has no EditText.
                val name = dialog.nameLayout.editText!!.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    // Nothing is sent, and the dialog stays open showing the error.
                    dialog.nameLayout.error = dialog.context.getString(R.string.error_collection_name_not_empty)
                } else {
                    dialog.hideKeyboard()
                    val collection: ReadingCollection? = dialog.collection
                    val isPublic = dialog.publicSwitch.isChecked
                    val repository = dialog.repository
                    // A null collection means a new one is created; otherwise the existing
                    // collection is updated.
                    val single = if (collection == null) {
                        val api = repository.source
                        val service: Service = repository.service
                        // The REST body uses the keys name and isPublic, while the command path
                        // below uses title and is_public.
                        if (ApiConfig.useRestApi()) {
                            val request = ApiRequest(service, "collections/")
                            val body = JsonObject()
                            body.addProperty("name", name)
                            body.addProperty("isPublic", isPublic)
                            request.body = body.toString()
                            request.post()
                        } else {
                            val command: ApiCommand = CreateCollectionCommand()
                            val body = JsonObject()
                            body.addProperty("title", name)
                            body.addProperty("is_public", isPublic)
                            command.params = body
                            // The command result is mapped with the typed name and visibility,
                            // then mapped again through the repository source.
                            val created = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(CollectionApi.execute(service, command), CreatedCollectionMapper(name, isPublic))
                            io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(created, DispatchFunction(1, api))
                        }
                    } else {
                        val api = repository.source
                        val service: Service = repository.service
                        if (ApiConfig.useRestApi()) {
                            // The existing collection's id goes into the request path.
                            val request = ApiRequest(service, "collections/${collection.collectionId}/")
                            val body = JsonObject()
                            body.addProperty("name", name)
                            body.addProperty("isPublic", isPublic)
                            request.body = body.toString()
                            request.put()
                        } else {
                            val collectionId = collection.collectionId
                            val command = UpdateCollectionCommand()
                            command.collectionId = collectionId
                            val body = JsonObject()
                            body.addProperty("title", name)
                            body.addProperty("is_public", isPublic)
                            command.params = body
                            // Locally stored collections are updated in place, others through the service
                            val sync: io.reactivex.Completable = if (collection.localId != -1L) {
                                io.reactivex.internal.operators.completable.CompletableFromAction(LocalCollectionUpdateAction(command, collection))
                            } else {
                                io.reactivex.internal.operators.completable.CompletableFromSingle(CollectionApi.execute(service, command))
                            }
                            val updated = io.reactivex.internal.operators.single.SingleFromCallable<Any?>(UpdatedCollectionCallable(api, collection, name, isPublic))
                            // The delay operator subscribes to sync first and runs the callable
                            // only after sync completes. If sync fails, the error is emitted and
                            // the callable never runs.
                            io.reactivex.internal.operators.single.SingleDelayWithCompletable(updated, sync)
                        }
                    }
                    // The success side effect runs on the emitting thread, before the switch to
                    // the main thread. Only the dialog callbacks run on the main thread.
                    val observed = io.reactivex.internal.operators.single.SingleDoOnSuccess(single, DispatchConsumer(2, repository)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    // Success goes to the dialog result consumer and errors go to the dialog error
                    // consumer.
                    val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(DialogResultConsumer(0, dialog), app.callbacks4.ErrorConsumer(1, dialog))
                    observed.subscribe(observer)
                    // The observer is itself a Disposable, so the dialog's disposables can end
                    // this subscription.
                    dialog.disposables.add(observer)
                }
            }
            3 -> (target as RadioFragment).sendAction(RadioAction.Close)
            4 -> (target as PublicationsHeaderView).listener?.onSeeAllClick()
            else -> {(target as HotspotWelcomeFragment).dismiss()}
        }
    }
}
