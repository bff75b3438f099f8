// Branches of CallbackAdapter's kind switch that no code in this part of the program constructs, kept verbatim.
package publications.hub

private class CallbackAdapterUnbuilt(private val kind: Int, private val target: Any) {
    fun accept(p0: Any?) {
        when (kind) {
            else -> (target as BranchFunction)(p0)
        }
    }

    /**
     * Kinds other than 0 and 4 all go to the HomeFeedTransform target, whose result must be a
     * list.
     */
    fun apply(p1: Any): Any? =
        if (kind == CALLBACK_DISABLE_CLUSTERING) {
            (target as NewspaperHubItemMapper)(p1) as List<*>
        } else {
            (target as HomeFeedTransform)(p1) as List<*>
        }

    fun test(p0: Any): Boolean = (target as HomeFeedTransform)(p0) as Boolean

    private companion object {
        const val CALLBACK_DISABLE_CLUSTERING = 0
        const val CALLBACK_MAP_BRAZE_CARD = 4
    }
}
