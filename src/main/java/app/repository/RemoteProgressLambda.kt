package app.repository

/**
 * Ignores its input and answers the progress it was made with, as a single (kind 0: the highlights
 * merge hands on the remote copy once its upload is done, as lambdas.ValueLambda kind 6 does for
 * the bookmarks).
 */
class RemoteProgressLambda(@JvmField val kind: Int, @JvmField val progress: Any) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = io.reactivex.Single.just(progress)
}
