package app.category

import android.util.Log
import androidx.fragment.app.FragmentTransaction

/**
 * Compiler-made lambda holder without a captured target: kind selects the body.
 * 3: the result of removing a bookmark is dropped (the caller's single yields Unit);
 * 4, 5: an error of a fire-and-forget request is logged;
 * 6: a fragment transaction is left as it is (the push uses the default animations).
 */
class ResultLogCallback(@JvmField val kind: Int) : (Any?) -> Unit {

    override fun invoke(p0: Any?) {
        when (kind) {
            3 -> Unit
            4, 5 -> Log.e("ResultLogCallback", (p0 as Throwable).message ?: "", p0)
            6 -> p0 as FragmentTransaction
        }
    }
}
