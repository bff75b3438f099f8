package lambdas

/**
 * Ignores its input and answers the value it was made with, as a single (kind 6: the bookmark
 * merge hands on the remote copy once the sync of it is done).
 */
class ValueLambda(@JvmField val kind: Int, @JvmField val value: Any) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = io.reactivex.Single.just(value)
}
