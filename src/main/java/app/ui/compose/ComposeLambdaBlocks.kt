package app.ui.compose

/**
 * Compiler-made lambda classes of this package's call sites, [kind] naming the site. Kind 3: the hub's
 * parent-publication load (publications/hub/HubViewModel2.loadLatestIssues) hands its zipped result
 * to the view model with the parent cid it captured.
 */
class ComposeLambdaBlock(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val arg: Any?) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            3 -> (target as publications.hub.HubViewModel2).onParentLoaded(arg as String, value)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
