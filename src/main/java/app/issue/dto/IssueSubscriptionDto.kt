/*
 * Pricing and access flags that Gson reads from SubscriptionsInfo. toSubscription converts them to
 * SubscriptionInfo, aliased here as IssueSubscription. Prices stay as strings exactly as received,
 * and both flags default to false when absent.
 */
package app.issue.dto

import app.issues.SubscriptionInfo as IssueSubscription
import com.google.gson.annotations.SerializedName

class IssueSubscriptionDto {

    @SerializedName("BasicPrice")
    private var basicPrice: String? = null

    @SerializedName("IsFreeContent")
    private var isFreeContent: Boolean = false

    @SerializedName("RequiredAuthenticatedUser")
    private var requiredAuthenticatedUser: Boolean = false

    @SerializedName("SingleIssuePrice")
    private var singleIssuePrice: String? = null

    fun toSubscription(): IssueSubscription {
        val basicPrice = this.basicPrice
        val isFreeContent = this.isFreeContent
        val requiredAuthorizeUser = this.requiredAuthenticatedUser
        val singleIssuePrice = this.singleIssuePrice
        // The order differs from field order: both prices come first, then the free-content and
        // authenticated-user flags. Swapping two same-typed arguments would still compile.
        return IssueSubscription(basicPrice, singleIssuePrice, isFreeContent, requiredAuthorizeUser)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueSubscriptionDto) return false

        if (basicPrice != other.basicPrice) return false
        if (isFreeContent != other.isFreeContent) return false
        if (requiredAuthenticatedUser != other.requiredAuthenticatedUser) return false
        if (singleIssuePrice != other.singleIssuePrice) return false

        return true
    }

    override fun hashCode(): Int {
        var result = basicPrice?.hashCode() ?: 0
        // Example with both prices null and both flags false: 0, then 31 times 0 plus 1237 gives
        // 1237, 31 times 1237 plus 1237 gives 39584, and 31 times 39584 plus 0 gives 1227104.
        result = 31 * result + isFreeContent.hashCode()
        result = 31 * result + requiredAuthenticatedUser.hashCode()
        result = 31 * result + (singleIssuePrice?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IssueSubscriptionDto(basicPrice=$basicPrice, isFreeContent=$isFreeContent, requiredAuthenticatedUser=$requiredAuthenticatedUser, singleIssuePrice=$singleIssuePrice)"
    }
}
