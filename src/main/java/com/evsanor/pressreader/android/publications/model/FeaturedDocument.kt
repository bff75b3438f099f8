/*
 * Adapts a catalog document to the ServiceInfo interface so it can be listed like a publication,
 * with fixed defaults for every issue-specific field.
 */
package com.evsanor.pressreader.android.publications.model

import app.ui2.ServiceInfo
import catalog4.DocumentState
import java.io.Serializable
import java.util.Date

data class FeaturedDocument(
    val data: DocumentState.Document2
) : ServiceInfo, Serializable {
    override fun getTitle() = data.title
    override fun getEnableSmart() = false
    override fun getSchedule(): String? = null
    /**
     * The document id as text serves as the cid.
     */
    override fun getCid(): String = data.id.toString()
    /**
     * Fixed epoch date, so every featured document reports the same issue date.
     */
    override fun getIssueDate(): Date = Date(0)
    override fun getIssueVersion(): Int = 0
    /**
     * Falls back to an empty string when there is no thumbnail, so callers always get a non-null
     * URL.
     */
    override fun getPreviewUrl(): String = data.thumbnail?.imageId ?: ""
    /**
     * Read once at construction, and 0 when the thumbnail is missing, as is previewHeight.
     */
    val previewWidth: Int = data.thumbnail?.width ?: 0
    val previewHeight: Int = data.thumbnail?.height ?: 0
    override fun isFree() = true
    override fun getServiceName(): String? = null
    override fun getExpungeVersion(): String = ""
    override fun isRadioSupported(): Boolean = false
    override fun isSponsored(): Boolean = false
    override fun hasSupplements() = false
}
