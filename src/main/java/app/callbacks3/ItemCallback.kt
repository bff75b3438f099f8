package app.callbacks3

/** Receives one forwarded value. */
fun interface ItemCallback {
    operator fun invoke(value: Any?)
}
