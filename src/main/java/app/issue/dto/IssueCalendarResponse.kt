/*
 * Wraps the list of calendar items. Gson builds it through the deserializer named in the
 * JsonAdapter annotation instead of reflecting over its fields.
 */
package app.issue.dto

import com.google.gson.annotations.JsonAdapter
import com.lanvinix.pressreader.android.data.api.serialization.IssueCalendarDeserializer

@JsonAdapter(IssueCalendarDeserializer::class)
class IssueCalendarResponse(val items: List<IssueCalendarItem>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueCalendarResponse) return false

        // List equality is element-wise and order-sensitive and relies on
        // IssueCalendarItem.equals, so the same items in another order are unequal.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun toString(): String {
        return "IssueCalendarResponseDto(items=$items)"
    }
}
