/*
 * Gson model of a game issue, with defaults when id, titleId or date are absent, and a helper that
 * turns the yyyy-MM-dd issueDate into another pattern.
 */
package puzzles2

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class GameIssueDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("titleId") val titleId: Int = 0,
    @SerializedName("issueDate") val issueDate: String = "", // ISO: yyyy-MM-dd
    @SerializedName("slug") val slug: String? = null,
) {
    fun formatIssueDate(outputPattern: String, locale: Locale): String {
        val input = SimpleDateFormat("yyyy-MM-dd", locale)
        // An empty date returns an empty string without parsing.
        if (issueDate.isEmpty()) return ""
        val date = input.parse(issueDate) ?: return ""
        return SimpleDateFormat(outputPattern, locale).format(date)
    }
}
