package app.ui2

/**
 * Successful ActionResult carrying a value; prints as Success with its data.
 */
data class SuccessResult<out T : Any?>(
    val data: T
) : ActionResult() {
    override fun toString(): String = "Success(data=$data)"
}
