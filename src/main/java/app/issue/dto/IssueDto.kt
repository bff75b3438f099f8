/*
 * Gson fills these fields from the JSON names given in the SerializedName annotations, and toIssue
 * converts the result into the domain IssueItem. The date string is parsed with a fixed pattern. A
 * parse failure is logged and yields a null date rather than an exception. equals, hashCode and
 * toString cover all seven fields.
 */
package app.issue.dto

import issue.model.IssueItem as Issue
import logging.Logger
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IssueDto {

    @SerializedName("IssueId")
    private var id: Long = 0

    @SerializedName("IssueVersion")
    private var version: Int = 0

    /**
     * lateinit: if the JSON lacks CID, reading cid throws UninitializedPropertyAccessException.
     * That also breaks toIssue, equals, hashCode and toString.
     */
    @SerializedName("CID")
    lateinit var cid: String

    @SerializedName("Issue")
    lateinit var key: String
        private set

    @SerializedName("IssueDateDisplayName")
    private lateinit var dateDisplayName: String

    @SerializedName("IssueDate")
    private lateinit var date: String

    @SerializedName("ProfileId")
    private var profileId: Long = 0

    fun toIssue(): Issue {
        val id = this.id
        val cid = this.cid
        val key = this.key
        // The pattern has no zone part, so the text is read in the default time zone, while
        // Locale.US keeps parsing independent of the device locale. Example: 2020-03-05T00:00:00
        // parses, but 2020-03-05 alone throws ParseException and gives a null date.
        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val issueDate: Date? = try {
            date.parse(this.date)
        } catch (e: ParseException) {
            Logger.errorLogger.error(e)
            null
        }
        val version = this.version
        val dateDisplayName = this.dateDisplayName
        val profileId = this.profileId
        // Arguments follow this order: id, version, cid, key, display name, parsed date, profile
        // id.
        return Issue(id, version, cid, key, dateDisplayName, issueDate, profileId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueDto) return false

        if (id != other.id) return false
        if (version != other.version) return false
        if (cid != other.cid) return false
        if (key != other.key) return false
        if (dateDisplayName != other.dateDisplayName) return false
        if (date != other.date) return false
        if (profileId != other.profileId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + version
        result = 31 * result + cid.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + dateDisplayName.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + profileId.hashCode()
        return result
    }

    override fun toString(): String {
        return "IssueDto(id=$id, version=$version, cid=$cid, key=$key, dateDisplayName=$dateDisplayName, date=$date, profileId=$profileId)"
    }
}
