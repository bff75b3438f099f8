package app.callback

/**
 * The publications screen's category load (PublicationsLoader, kind 1): the categories read from the catalog become
 * the loaded page, a (list, next-page token) pair with no next page, for the loader's success handler.
 */
class ViewModelSwitchLambda(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? = io.reactivex.Single.just(Pair(obj as List<*>, null as String?))
}
