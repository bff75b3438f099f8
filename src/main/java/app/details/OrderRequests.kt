package app.details

import app.reader2.IssueOpener
import app.ui.callbacks.TimeoutActivity
import app.ui2.OrderHelper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.util.Date

/*
 * The details screen's issue order (AppContainer.createOrderRequest) is an OrderHelper: the
 * screen fills the order's issue, date and service, then starts it, as IssueLoader.load does
 * (the issue code is the cid, the date goes in as an IssueDateInfo).
 */

/** The ordered issue's cid: the order state's issue code. */
var OrderHelper.cid: String?
    get() = orderState.issueCode
    set(value) {
        orderState.issueCode = value
    }

/** The ordered issue's date: the order state's issue date. */
var OrderHelper.issueDate: Date?
    get() = orderState.issueDateInfo?.date
    set(value) {
        orderState.issueDateInfo = IssueDateInfo(value)
    }

/** The service the issue is ordered from. */
var OrderHelper.service: Service?
    get() = orderState.service
    set(value) {
        orderState.service = value
    }

/** Runs the order; its listener hears the outcome. */
fun OrderHelper.execute() = startOrder()

/** The activity a pending open request runs in (its host), which the order is made for. */
val IssueOpener.activity: TimeoutActivity? get() = host
