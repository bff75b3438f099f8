package app.callbacks4

/** Rx consumer that hands the loaded publications on to the function it wraps. */
class PublicationsConsumer(@JvmField val kind: Int, @JvmField val target: Any?) : io.reactivex.functions.Consumer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        (target as io.reactivex.functions.Function<Any?, Any?>).apply(t)
    }
}
