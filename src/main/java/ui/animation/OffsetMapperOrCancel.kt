/*
 * Kind 0 maps a size to a vertical offset by applying the target function to the height. Any other
 * kind cancels the target Retrofit call and ignores the error.
 */
package ui.animation

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import retrofit2.Call

class OffsetMapperOrCancel(
    private val kind: Int,
    private val target: Any,
) : Function1<Any?, Any?> {
    override fun invoke(event: Any?): Any? {
        return if (kind == 0) {
            val size = event as IntSize
            val computed =
                (target as Function1<Int, Int>).invoke(
                    size.height
                )
            
            IntOffset(0, computed)
        } else {
            val error = event as Throwable?
            (target as Call<*>).cancel()
            Unit
        }
    }
}
