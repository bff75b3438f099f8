/*
 * Maps the input by kind: kind 0 and unknown kinds log a throwable, kind 1 casts to Boolean, kind
 * 2 gives a Single of Unit, kind 3 gives Unit, and kind 4 gives a service's name.
 */
package app.callback

import com.evsanor.pressreader.android.core.Service

class MixedFunction(@JvmField val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            logging.Logger.e(input as Throwable)
            Unit
        }
        1 -> input as Boolean
        2 -> io.reactivex.Single.just(Unit)
        3 -> Unit
        4 -> (input as Service).name
        else -> {
            logging.Logger.e(input as Throwable)
            Unit
        }
    }
}
