package errors

/** Something that shows or handles a failure reported without details. */
fun interface ErrorSink {
    fun onError()
}
