/*
 * Another kind-dispatched adapter, here covering an activity-result callback, a Firebase component
 * factory and several RxJava roles. It holds no target, so its behaviour comes only from kind and
 * from static services. As a Consumer it is an error sink. As a Function it either turns an error
 * into Unit or unwraps a ServiceResult. As a four-argument function it merges four Resource states
 * into one. As a CompletableOnSubscribe it runs the bloom-filter request.
 */
package com.facebook.login.widget

import com.facebook.CallbackManager
import com.google.firebase.messaging.FirebaseMessagingRegistrar




import di.ServiceLocator

import logging.Logger

import errors.ErrorReporter



import app.data.ApiRequest


import app.ui2.Resource
import repository.ResourceMerge
import repository.ServiceResult


import sync.SyncState
import sync.TextElementHandler

class RequestResultCallback(val kind: Int) : androidx.activity.result.ActivityResultCallback<Any?>, com.google.firebase.components.ComponentFactory<Any?>, io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.BiFunction<Any?, Any?, Any?>, io.reactivex.functions.Function4<Any?, Any?, Any?, Any?, Any?>, io.reactivex.CompletableOnSubscribe {

    // Idle wins over Loading, Loading over Failure; otherwise the data of all four is merged
    override fun apply(result1: Any, result2: Any, result3: Any, result4: Any): Any {
        val res1 = result1 as Resource<*>
        val res2 = result2 as Resource<*>
        val res3 = result3 as Resource<*>
        val res4 = result4 as Resource<*>
        // Only the first three results are checked for Idle or Loading. The fourth affects just
        // the Error check and the merged data. For example, Success, Loading, Success, Success
        // gives Loading with the merged data of all four.
        if (res1 !is Resource.Idle<*> && res2 !is Resource.Idle<*> && res3 !is Resource.Idle<*>) {
            if (res1 !is Resource.Loading<*> && res2 !is Resource.Loading<*> && res3 !is Resource.Loading<*>) {
                val failed = res1 is Resource.Error<*>
                if (!failed && res2 !is Resource.Error<*> && res3 !is Resource.Error<*> && res4 !is Resource.Error<*>) {
                    return Resource.Success<Any?>(ResourceMerge.mergeData(res1, res2, res3, res4), false)
                }
                // The first error, checked from res1 to res4, supplies the message. So Success,
                // Success, Error("x"), Error("y") carries "x".
                val text1 = when {
                    failed -> (res1 as Resource.Error<*>).message
                    res2 is Resource.Error<*> -> res2.message
                    res3 is Resource.Error<*> -> res3.message
                    res4 is Resource.Error<*> -> res4.message
                    else -> ""
                }
                return Resource.Error<Any?>(text1, true, ResourceMerge.mergeData(res1, res2, res3, res4), false)
            }
            return Resource.Loading<Any?>(ResourceMerge.mergeData(res1, res2, res3, res4))
        }
        return Resource.Idle<Any?>(false)
    }

    /**
     * Kinds 3 and 5 swallow the value. Kind 4 clears the shared SyncState.inProgress flag and then
     * reports the throwable. Kind 10 only reports it. Any other kind logs a warning with just the
     * message.
     */
    override fun accept(t: Any?) {
        when (kind) {
            3 -> {}
            4 -> {
                SyncState.inProgress = false
                Logger.report(t as Throwable)
            }

            5 -> {}
            10 -> Logger.report(t as Throwable)
            else -> Logger.warn("Service fetch error: " + (t as Throwable).message)
        }
    }

    override fun apply(arg: Any): Any? {
        return when (kind) {
            2 -> {
                Logger.tree.error(arg as Throwable)
                // The error is logged and replaced by Unit, so a failure becomes a normal
                // value.
                Unit
            }

            else -> (arg as ServiceResult).value
        }
    }

    override fun create(container: com.google.firebase.components.ComponentContainer): Any? {
        return FirebaseMessagingRegistrar.a(container)
    }

    /**
     * Returns the first argument unchanged and ignores the second. The cast throws if the first
     * argument is not a List.
     */
    override fun apply(o: Any, o1: Any): Any {
        val list = o as List<*>
        return list
    }

    override fun subscribe(emitter: io.reactivex.CompletableEmitter) {
        val request = ApiRequest("get-bloom-filter", false)
        request.reportErrors = false
        // The text of the "bf" element goes to a TextElementHandler of kind 2 that holds this
        // emitter. The request runs with reportErrors turned off.
        request.rootElement.getChild("bf").setEndTextElementListener(TextElementHandler(2, emitter))
        request.execute(ServiceLocator.getInstance().serviceManager().currentService(), null)
        // The completable is completed as soon as execute returns.
        emitter.onComplete()
    }

    override fun onActivityResult(result: Any?) {
        LoginButton.d(result as CallbackManager.ActivityResultParameters?)
    }

    companion object {
        @JvmStatic
        fun nothingValue(message: String?): KotlinNothingValueException {
            ErrorReporter.report(message)
            return KotlinNothingValueException()
        }
    }
}
