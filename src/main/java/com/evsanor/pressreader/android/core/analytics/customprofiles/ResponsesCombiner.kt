package com.evsanor.pressreader.android.core.analytics.customprofiles

/**
 * The combining step of a zip over page requests; [kind] names the call site. Kind 11: the
 * translated issue's article pages (TranslatedArticlesSource asks for 40 keys a page), joined in
 * page order into one list once every page has answered.
 */
class ResponsesCombiner(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    override fun invoke(pages: Any?): Any? = when (kind) {
        11 -> {
            val combined = ArrayList<Any?>()
            (pages as Array<*>).forEach { page -> combined.addAll(page as Collection<*>) }
            combined
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
