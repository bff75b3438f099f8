package app.catalog2

import com.evsanor.pressreader.android.core.catalog.NewspapersCatalog

// Parts of CallbackDispatcher that no code in this part of the program constructs (kind 3 of accept, the purchase query of a SingleOnSubscribe and the BiFunction of kinds 5 and others), kept verbatim.

) : io.reactivex.functions.BiFunction<Any?, Any?, Any?>,
io.reactivex.SingleOnSubscribe<Any?> {

            3 -> NewspaperViewNavigationPanel.onResourceChanged(target as NewspaperViewNavigationPanel, o as Resource<*>)

    /**
     * Queries purchases of type "inapp". The result reaches `emitter` through DispatchingFunction1
     * kind 18.
     */
    override fun subscribe(emitter: io.reactivex.SingleEmitter<Any?>) {
        val builder = i9.k.a_2()
        builder.a = "inapp"
        val params = builder.a()
        (target as BillingManager).billingClient.f(params, DispatchingFunction1(18, emitter))
    }

    /**
     * Kind 5 delegates to `target`. Every other kind passes the second list to updateArchive and
     * returns the first list unchanged.
     */
    override fun apply(o: Any?, o1: Any?): Any? {
        return when (kind) {
            5 -> (target as (Any?, Any?) -> Boolean).invoke(o, o1)
            else -> {
                val list = o as List<*>
                val list1 = o1 as List<*>
                (target as NewspapersCatalog).updateArchive(list1)
                list
            }
        }
    }
