/*
 * Holds three untyped fields and reads them differently for each interface. c passes them with a
 * topic to FirebaseMessaging.f. subscribe builds a "subs" product request from an id list and
 * hands the emitter and map to the billing client. onComplete either registers a
 * FetchCompleteListener or passes configTask.i() to a callback, so the caller must fill the fields
 * for that role.
 */
package com.google.firebase.messaging

import im.FetchCompleteListener
import im.RemoteConfigRequest
import pr.BillingManager

class MultiCallback(
    val messaging: Any?,
    val topics: Any?,
    val callback: Any?,
) : id.f_2<Any?, Any?>, com.google.android.gms.tasks.OnCompleteListener<Any?>, io.reactivex.SingleOnSubscribe<Any?> {
    override fun c(topic: Any?): com.google.android.gms.tasks.Task<Any?> =
        FirebaseMessaging.f(
            messaging as FirebaseMessaging,
            topics as String,
            callback as d0_2.a_2,
            topic as String
        )

    override fun subscribe(onResult: io.reactivex.SingleEmitter<Any?>) {
        with((messaging as BillingManager)) {
            val subscriptions = BillingManager.buildProducts("subs", topics as List<String>)
            val builder = i9.i_2.a_2()
            builder.a(subscriptions)
            // The check follows a(subscriptions), so it throws only if that call left builder.a
            // null.
            if (builder.a == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            val product = i9.i_2(builder)

            billingClient.e(product, androidx.fragment.app.RegisteredServiceConsumer(onResult, callback as Map<*, *>))

        }
    }

    override fun onComplete(configTask: com.google.android.gms.tasks.Task<Any?>) {
        val succeeded = configTask.n()
        // In this role the topics field holds the result callback, not a topic string.
        val onResult = topics as kotlin.jvm.functions.Function1<Any?, *>
        if (succeeded) {
            with(messaging as ai.g_2) {
                a().b(FetchCompleteListener(this, onResult, callback as RemoteConfigRequest))
            }
        } else {
            // When n() returns false, no listener is registered and the callback receives
            // configTask.i() directly.
            onResult.invoke(configTask.i())
        }
    }
}
