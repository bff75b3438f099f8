/*
 * Casts both zip results to String, so a non-String throws ClassCastException.
 */
package app.auth2

class PairFactory : (Any, Any) -> Pair<String, String> {
    override fun invoke(first: Any, second: Any) = Pair(first as String, second as String)
}
