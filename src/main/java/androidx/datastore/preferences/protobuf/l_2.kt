/*
 * Base for converting values of F to T: H converts one item, and convertAll maps a list through it
 * in order. Every event hook is empty by default, so subclasses override only the ones they need.
 */
package androidx.datastore.preferences.protobuf

import kotlin.Any

abstract class l_2<F, T> {
    // Selects the behaviour of toString()
    @JvmField
    val variant: Int

    constructor(variant: Int) {
        this.variant = variant
    }

    abstract fun H(from: F): T

    open fun onArticleFlag(isPdf: Boolean, article: app.article.Article?) {}

    open fun onEmptyEventN() {}

    open fun onIntEventO(v: Int) {}

    open fun onLongIntLongEvent(from: Long, fx: Int, to: Long) {}

    open fun onLongEventQ(last: Long) {}

    open fun onLongEventR(last: Long) {}

    open fun onEmptyEventU() {}

    open fun onEmptyEventV() {}

    open fun onBooleanEvent(hasTranslation: Boolean) {}

    open fun onLongEvent(to: Long) {}

    open fun onIntLongEvent(fx: Int, to: Long) {}

    open fun onLongEventAlt(token: Long) {}

    /**
     * The list is sized to the input, keeps its order and is empty for empty input.
     */
    open fun convertAll(froms: List<F>): ArrayList<T> {
        val list = ArrayList<T>(froms.size)
        for (from in froms) {
            list.add(H(from))
        }
        return list
    }

    open fun onIntEvent(id: Int) {}

}
