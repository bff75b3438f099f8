/*
 * Subclasses turn an input into a launch Intent and parse a result code plus Intent into output;
 * getSynchronousResult returns null unless overridden.
 */
package activityresult

import android.content.Context
import android.content.Intent

abstract class ResultContract<I, O> {
    class SynchronousResult<T>(val value: T)

    abstract fun createIntent(context: Context, input: I): Intent

    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }

    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
