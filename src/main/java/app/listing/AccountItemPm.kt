package app.listing

import app.recycler2.DiffItem
import app.util.listsEqual
import com.evsanor.pressreader.android.core.Service

data class AccountItemPm(
    val enabled: Boolean,
    val selected: Boolean,
    val service: Service?,
    val title: String?,
    val secondary: String?,
    val isAvatarAvailable: Boolean,
    val avatarUrl: String?
) : ListItemKind {
    /**
     * Identity is the service alone. Two rows for the same service count as the same item even
     * when their other fields differ, and two null services match.
     */
    override fun isSameKind(other: DiffItem?): Boolean {
        val keys = arrayOf<(AccountItemPm) -> Any?>({ it.service })
        if (other is AccountItemPm) {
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
     * Content covers every field except service and isAvatarAvailable. A change in
     * isAvatarAvailable alone does not make two items differ.
     */
    override fun isItemOfKind(container: Any?): Boolean {
        val keys = arrayOf<(AccountItemPm) -> Any?>(
            { it.enabled },
            { it.selected },
            { it.title },
            { it.secondary },
            { it.avatarUrl }
        )
        if (container !is AccountItemPm) {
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
