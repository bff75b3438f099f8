package app.issue2

import java.util.Date

import app.ui2.IssueInfo

data class Publication2(
    val id: Int?,
    override val title: String?,
    override val cid: String,
    val slug: String?,
    override val issueDate: Date,
    override val isFree: Boolean
): IssueInfo {

    /**
     * Identity is cid alone. Instances with different ids, titles or dates are equal, and hashCode
     * matches, so sets and maps deduplicate by cid.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is Publication2) cid == other.cid else false
    }

    override fun hashCode(): Int {
        return cid.hashCode()
    }

    override fun toString(): String {
        return "Publication(id=$id, title=$title, cid=$cid, slug=$slug, issueDate=$issueDate, isFree=$isFree, isSponsored=false)"
    }
}
