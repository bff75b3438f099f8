/*
 * Exposes publication data as IssueInfo; the JvmName getters keep the properties' generated
 * getters from clashing with the interface methods of the same names. Equality and hashCode use
 * only cid, so two values with the same cid but different id, title or date are equal and collide
 * in sets and maps.
 */
package app.issue2

import java.util.Date

import app.ui2.IssueInfo

data class Publication2(
    val id: Int?,
    @get:JvmName("titleValue") val title: String?,
    @get:JvmName("cidValue") val cid: String,
    val slug: String?,
    @get:JvmName("issueDateValue") val issueDate: Date,
    @get:JvmName("isFreeValue") val isFree: Boolean
): IssueInfo {

    override fun getTitle(): String? = title

    override fun getCid(): String = cid

    override fun getIssueDate(): Date = issueDate

    override fun isFree(): Boolean = isFree

    /**
     * Always false, and toString reports the same fixed value.
     */
    override fun isSponsored(): Boolean = false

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
