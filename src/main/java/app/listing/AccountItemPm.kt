package app.listing

import app.recycler2.DiffItem
import app.util.listsEqual
import com.evsanor.pressreader.android.core.Service

data class AccountItem(
    val enabled: Boolean,
    val selected: Boolean,
    val service: Service?,
    val name: String?,
    val secondaryText: String?,
    val hasIcon: Boolean,
    val iconUrl: String?
) : ListItemKind {
    /** The row's title and secondary line, under the names the list mappers read. */
    val title: String? get() = name
    val secondary: String? get() = secondaryText

    /**
     * Identity is the service alone. Two rows for the same service count as the same item even
     * when their other fields differ, and two null services match.
     */
    override fun isSameKind(other: DiffItem?): Boolean {
        val keys = arrayOf<(AccountItem) -> Any?>({ it.service })
        if (other is AccountItem) {
            val key = keys[0]
            val first = key(this)
            val second = key(other)
            if (if (first is List<*>) second is List<*> && listsEqual(first, second) else key(this) == key(other)) {
                return true
            }
        }
        return false
    }

    /**
     * Content covers every field except service and hasIcon. A change in
     * hasIcon alone does not make two items differ.
     */
    override fun isItemOfKind(container: Any?): Boolean {
        val keys = arrayOf<(AccountItem) -> Any?>(
            { it.enabled },
            { it.selected },
            { it.name },
            { it.secondaryText },
            { it.iconUrl }
        )
        if (container !is AccountItem) {
            return false
        }
        // Lists are compared by content, other values with equals.
        for (key in keys) {
            val first = key(this)
            val second = key(container)
            if (first is List<*>) {
                if (second !is List<*> || !listsEqual(first, second)) {
                    return false
                }
            } else if (key(this) != key(container)) {
                return false
            }
        }

        return true
    }
}
