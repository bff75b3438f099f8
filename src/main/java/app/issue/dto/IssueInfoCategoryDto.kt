/*
 * Category part of an issue-info response. Gson maps it from CategoryId, Name and Type, and
 * toCategory turns it into an IssueCategory. All three fields are lateinit, so each must be
 * present in the JSON before toCategory, equals, hashCode or toString run.
 */
package app.issue.dto

import app.issues.IssueCategory
import com.google.gson.annotations.SerializedName

class IssueInfoCategoryDto {

    @SerializedName("CategoryId")
    private lateinit var categoryId: String

    @SerializedName("Name")
    private lateinit var name: String

    @SerializedName("Type")
    private lateinit var type: String

    fun toCategory(): IssueCategory {
        val categoryId = this.categoryId
        val name = this.name
        val type = this.type
        // Values pass straight through in id, name, type order, with no validation or trimming.
        return IssueCategory(categoryId, name, type)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueInfoCategoryDto) return false

        if (categoryId != other.categoryId) return false
        if (name != other.name) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = categoryId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "IssueInfoCategoryDto(categoryId=$categoryId, name=$name, type=$type)"
    }
}
