package app.paymentflow.ui

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/**
 * The issue response's flags under the names the premium landing reads them by: the confirmation
 * screen gets INCLUDE_SUPPLEMENTS from isAvailable and SKIP_DOWNLOAD from isPurchasable, as the
 * payment view model hands them on.
 */
val GetIssuesResponse.includeSupplements: Boolean get() = isAvailable

val GetIssuesResponse.skipDownload: Boolean get() = isPurchasable

/** The confirmation screen's issue info keeps the cid as its title and the service name as its subtitle. */
var NewspaperInfo.cid: String?
    get() = title
    set(value) {
        title = value
    }

var NewspaperInfo.serviceName: String?
    get() = subtitle
    set(value) {
        subtitle = value
    }
