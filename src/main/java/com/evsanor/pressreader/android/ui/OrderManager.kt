package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication2
import issuemodel.NewspaperDetails

/**
 * The order of the order screen, held in NewspaperViewModel's details: title, date and service
 * are the details' selection, so the fragment and the view model work on one order; they are also
 * written to the details' orderState, which the issue list load (TaskRunnable kind 1) and
 * OrderEventMapper read.
 */
class OrderManager(private val details: NewspaperDetails) {

    var mService: Service?
        get() = details.selection.service
        set(value) {
            details.selection.service = value
            details.orderState.service = value
        }

    val mOrderParams = OrderParams()

    /** Opened from the favorites list. */
    var mFavorites = false

    /** Download the selected issue as soon as the screen shows it (the details' pending open). */
    var mForceDownload: Boolean
        get() = details.isPendingOpen
        set(value) {
            details.isPendingOpen = value
        }

    var mServices: List<Service>?
        get() = details.services
        set(value) {
            details.services = value
        }

    val mSelectedNewspaper: Publication2?
        get() = details.selectedNewspaper

    /** Where the order stands; 3 once it is submitted. */
    var mState = 0

    inner class OrderParams {
        var cid: String
            get() = details.selection.cid ?: ""
            set(value) {
                details.selection.cid = value
                details.orderState.issueCode = value
            }

        var issueDate: IssueDateInfo?
            get() = details.selection.selectedDate
            set(value) {
                details.selection.selectedDate = value
                details.orderState.issueDateInfo = value
            }

        val service: Service?
            get() = details.selection.service

        /** The order's download option for the opener: the issue also goes to the archive (the order state's archived flag). */
        val downloadOptions: Boolean
            get() = details.orderState.archived
    }
}
