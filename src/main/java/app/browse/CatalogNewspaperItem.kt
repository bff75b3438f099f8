package app.browse

import com.evsanor.pressreader.android.core.catalog.Publication2
import app.ui2.ServiceInfo
import java.util.Date

/**
 * Adapts a catalog Publication2 to ServiceInfo; each property is read once when the item is built.
 */
class CatalogNewspaperItem(val newspaper: Publication2) : ServiceInfo {
    override val cid: String = newspaper.cid
    /**
     * The description is preferred as the title, with the publication title used when it is null.
     */
    override val title: String = newspaper.description ?: newspaper.title
    override val previewUrl: String? = null
    override val issueDate: Date? = newspaper.issueDate
    override val isSponsored: Boolean = false
    override val isFree: Boolean = newspaper.free

    override val issueVersion = newspaper.issueVersion
    override val expungeVersion: String? = newspaper.expungeVersion
    override val enableSmart = newspaper.smartEnabled
    override val schedule = newspaper.schedule
    override val serviceName = newspaper.serviceName
    override val isRadioSupported: Boolean = newspaper.isRadioSupported

    override fun hasSupplements(): Boolean = newspaper.hasSupplements()
}
