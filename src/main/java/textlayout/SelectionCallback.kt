/*
 * Wraps target as a function that, given a scope, calls s0_2.a_2.d with the scope, the target and
 * two zero arguments.
 */
package textlayout

import h2.s0_2

internal class SelectionCallback(val target: s0_2) : (s0_2.a_2) -> Unit {
    override operator fun invoke(scope: s0_2.a_2) {
        s0_2.a_2.d(scope, target, 0, 0)
    }
}
