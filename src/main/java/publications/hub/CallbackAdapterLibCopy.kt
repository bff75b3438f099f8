package publications.hub

// Library code moved verbatim from CallbackAdapter.kt: the in-app-messaging card resolution (R8-merged library
// internals) that nothing in the program calls.

private class CallbackAdapterLibCopy(private val kind: Int, private val target: Any) {
    fun apply(p1: Any): Any? =
        if (false) {
            null
        } else if (kind == CALLBACK_MAP_BRAZE_CARD) {
            resolveContent(p1 as di.c_2, target as zg.e0_2)
        } else null
}

/** Passes the content through when H() holds; otherwise builds a chain keyed on the content's payload string. */
private fun resolveContent(content: di.c_2, owner: zg.e0_2): io.reactivex.Maybe<*> {
    return if (content.H()) {
        io.reactivex.Maybe.just(content)
    } else {
        val source = owner.g
        // Vanilla payloads take the key from L(); every other payload type uses G().
        val key = if (content.I() == di.c_2.c_3.VANILLA_PAYLOAD) {
            content.L().F()
        } else {
            content.G().F()
        }
        val entries = n10.n_2(source.a(), com.facebook.appevents.SignInCatalogConsumer(9))
        val completed = o10.a_2(entries, com.facebook.appevents.CatalogReloadOrArticlesMapper(6))
        val stream = p10.z_2(completed, ai.a_2())
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(key, "element is null")
        val matched = p10.c_2(stream, i10.a_2.l_2(key))
        val checked = io.reactivex.internal.operators.single.SingleDoOnError(matched, kx.d_2(9))
        val fallback = io.reactivex.internal.functions.Functions.justFunction(io.reactivex.Single.just(false))
        val resumed = io.reactivex.internal.operators.single.SingleResumeNext(checked, fallback)
        val chained = io.reactivex.internal.operators.single.SingleDoOnSuccess(resumed, rr.k0_2(10, content))
        val filtered = n10.f_2(chained, androidx.car.app.a_2(11))
        n10.n_2(filtered, fn.f_2(23, content))
    }
}
