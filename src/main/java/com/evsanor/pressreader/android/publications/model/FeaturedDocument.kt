package com.evsanor.pressreader.android.publications.model

import app.ui2.ServiceInfo
import catalog4.DocumentState
import java.io.Serializable
import java.util.Date

/**
 * Serializing this also requires data to be Serializable, since it is held as a field.
 */
data class FeaturedDocument(
    val data: DocumentState.Document2
) : ServiceInfo, Serializable {
    override val title = data.title
    override val enableSmart = false
    override val schedule: String? = null
    /**
     * The document id as text; no thumbnail gives an empty previewUrl and zero preview size.
     */
    override val cid: String = data.documentId.toString()
    override val issueDate: Date = Date(0)
    override val issueVersion: Int = 0
    override val previewUrl: String = data.thumbnail?.imageId ?: ""
    val previewWidth: Int = data.thumbnail?.width ?: 0
    val previewHeight: Int = data.thumbnail?.width ?: 0
    /**
     * Featured documents are always free, unsponsored and without supplements.
     */
    override val isFree = true
    override val serviceName: String? = null
    override val expungeVersion: String = ""
    override val isRadioSupported: Boolean = false
    override val isSponsored: Boolean = false
    override fun hasSupplements() = false
}
