/*
 * Top-level issue-info response as Gson reads it. It nests the category, optional sponsor, issue,
 * newspaper, subscription and slug DTOs alongside three scalar values. Setters are private, so
 * after deserialization callers can only read it and convert each nested part with that part's own
 * method. equals and hashCode descend into the nested DTOs, so every lateinit part must be set
 * first.
 */
package app.issue.dto

import com.google.gson.annotations.SerializedName

class IssueInfoDto {

    @SerializedName("Category")
    lateinit var category: IssueInfoCategoryDto
        private set

    /**
     * The only nested part declared nullable. A missing Sponsor leaves null, which equals and
     * hashCode handle.
     */
    @SerializedName("Sponsor")
    var sponsor: IssueSponsorDto? = null
        private set

    /**
     * When the JSON omits these scalar values, the primitive defaults apply: false here and 0 for
     * the two counts.
     */
    @SerializedName("IsMyNewspaper")
    var isMyNewspaper: Boolean = false
        private set

    @SerializedName("Issue")
    lateinit var issue: IssueDto
        private set

    @SerializedName("MaxBackIssues")
    var maxBackIssues: Int = 0
        private set

    @SerializedName("Pages")
    var pagesCount: Int = 0
        private set

    @SerializedName("Newspaper")
    lateinit var newspaper: IssueNewspaperDto
        private set

    @SerializedName("SubscriptionsInfo")
    lateinit var subscriptionsInfo: IssueSubscriptionDto
        private set

    @SerializedName("Slugs")
    lateinit var slugs: IssueSlugsDto
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueInfoDto) return false

        if (category != other.category) return false
        if (sponsor != other.sponsor) return false
        if (isMyNewspaper != other.isMyNewspaper) return false
        if (issue != other.issue) return false
        if (maxBackIssues != other.maxBackIssues) return false
        if (pagesCount != other.pagesCount) return false
        if (newspaper != other.newspaper) return false
        if (subscriptionsInfo != other.subscriptionsInfo) return false
        if (slugs != other.slugs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + (sponsor?.hashCode() ?: 0)
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        result = 31 * result + isMyNewspaper.hashCode()
        result = 31 * result + issue.hashCode()
        // Int values enter the hash directly as their own value.
        result = 31 * result + maxBackIssues
        result = 31 * result + pagesCount
        result = 31 * result + newspaper.hashCode()
        result = 31 * result + subscriptionsInfo.hashCode()
        result = 31 * result + slugs.hashCode()
        return result
    }

    override fun toString(): String {
        return "IssueInfoDto(category=$category, sponsor=$sponsor, isMyNewspaper=$isMyNewspaper, issue=$issue, " +
                "maxBackIssues=$maxBackIssues, pagesCount=$pagesCount, newspaper=$newspaper, " +
                "subscriptionsInfo=$subscriptionsInfo, slugs=$slugs)"
    }
}
