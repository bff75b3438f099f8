/*
 * Holds one calendar entry: two integer flags, a version string and a date, with value equality
 * over all four fields.
 */
package app.issue.dto

import java.util.Date

class IssueCalendarItem(
    val disabled: Int,
    val paid: Int,
    val version: String,
    val date: Date
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rather than using an is check means a subclass instance never
        // equals a plain IssueCalendarItem.
        if (javaClass != other?.javaClass) return false

        other as IssueCalendarItem

        if (disabled != other.disabled) return false
        if (paid != other.paid) return false
        if (version != other.version) return false
        // Date equality compares the millisecond instant, so two items on the same day but at
        // different times are unequal.
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        var result = disabled
        result = 31 * result + paid
        result = 31 * result + version.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "IssueCalendarItemDto(disabled=$disabled, paid=$paid, version=$version, date=$date)"
    }
}
