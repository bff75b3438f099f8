/*
 * Wraps one catalog publication so it can be shown wherever a ServiceInfo is expected. Most values
 * pass straight through, but a few are fixed: there is never a preview URL, and the item is never
 * sponsored.
 */
package app.browse

import com.evsanor.pressreader.android.core.catalog.Publication2
import app.ui2.ServiceInfo
import java.util.Date

/**
 * Adapts a catalog Publication2 to ServiceInfo; each getter reads the publication it wraps.
 */
class CatalogNewspaperItem(val newspaper: Publication2) : ServiceInfo {
    override fun getCid(): String = newspaper.cid
    /**
     * The description is preferred as the display title, and the plain title is used only when the
     * description is null.
     */
    override fun getTitle(): String = newspaper.description ?: newspaper.title
    /**
     * Always null, so callers never receive a preview image URL from this adapter.
     */
    override fun getPreviewUrl(): String? = null
    override fun getIssueDate(): Date? = newspaper.issueDate
    override fun isSponsored(): Boolean = false
    override fun isFree(): Boolean = newspaper.free

    override fun getIssueVersion() = newspaper.issueVersion
    override fun getExpungeVersion(): String? = newspaper.expungeVersion
    override fun getEnableSmart() = newspaper.smartEnabled
    override fun getSchedule() = newspaper.schedule
    override fun getServiceName() = newspaper.serviceName
    override fun isRadioSupported(): Boolean = newspaper.isRadioSupported

    override fun hasSupplements(): Boolean = newspaper.hasSupplements()
}
