package app.callbacks

import java.util.ArrayList
import app.ui2.IssuesLoader
import app.ui2.DownloadProgress

// Branches of CallbackRouter's kind switch that no code in this part of the program constructs, kept verbatim.

            4 -> {
                return (target as app.reader.RequestFactory).invoke(o)
            }
            3 -> {
                return (target as app.reader.RequestFactory).invoke(o)
            }


            14 -> {
                val refreshState = target as catalog3.RefreshState
                refreshState.isRefreshing = false
            }
            17 -> {
                (target as app.catalog.callbacks.EventCallback).invoke(o)
            }
            26 -> {
                (target as app.bundles.ItemCallback).invoke(o)
            }
            else -> {
                val targetObj = target as IssuesLoader
                if (targetObj.currentIssue != null) {
                    val issueDownloader = targetObj.request
                    // An issue is opened only while the request has none, and a service is passed
                    // only when the job has exactly one; otherwise it is null.
                    if (issueDownloader.issue == null) {
                        val balloonId = issueDownloader.productId
                        val job = targetObj.catalog.find(null, balloonId)
                        val service = if (job.services().size == 1) job.services()[0] else null
                        IssuesLoader.open(job, service, ArrayList(), issueDownloader)
                    }
                    val activeService = androidx.car.app.model.AppHelpers.a()
                    val jobInfo = targetObj.downloads.lookup(activeService)

                    if (jobInfo != null) {
                        val finishedJob = jobInfo.value()
                        if (finishedJob != null) {
                            val issueId = finishedJob.issueId
                            // The selection event is posted only when the finished job belongs to
                            // the current issue.
                            if (issueId != null && issueId.equals(targetObj.currentIssue!!.id)) {
                                app.bus.EventBus.instance.post(app.events.IssueSelectedEvent(issueDownloader.issue))
                            }
                        }
                    }
                }
            }

    /**
     * The billing result is ignored and only the history is forwarded.
     */
    override fun onPurchaseHistoryResponse(result: com.android.billingclient.api.BillingResult, history: List<com.android.billingclient.api.PurchaseHistoryRecord>?) {
        (target as io.reactivex.SingleEmitter<Any?>).onSuccess(history)
    }


    override fun onCancel() {
        (target as app.authorization.DownloadHost).run {
            // Stops first, then resets the progress to 0.
            stop()
            update(0, false)
        }
    }
