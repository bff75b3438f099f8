package mapping

/**
 * A map step that answers with the list it holds, whatever value reaches it: the saved list
 * stands for the remote call's reply. [kind] tells the call sites apart.
 */
class ListMapper(@JvmField val kind: Int, @JvmField val value: Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = value
}
