/*
 * Immutable category record; data-class equality compares id, name and type together.
 */
package issue.model

data class IssueInfoCategoryItem(
    val categoryId: String,
    val name: String,
    val type: String
)
