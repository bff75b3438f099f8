/*
 * Handles clicks for two actions, chosen by an integer code, on a target and payload whose types
 * depend on that code. The gallery action logs an analytics event, toggles the gallery overlay and
 * queues the gallery's readiness check. The store action stores the chosen offer on a
 * PaymentFragment. A registered user then starts the trial flow if the offer is a trial. Anyone
 * else is sent to the news feed service and gets a listener for later service changes.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.article.PageMedia
import app.article.RelatedLink
import app.bundle.pricing.ProductOffer
import app.bus.EventBus
import app.di5.AppContainer
import app.events.ServicePair
import app.trial.TrialPresenter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import payment.PaymentFragment

class ActionClickListener(
    private val action: Int,
    private val target: Any?,
    private val payload: Any?
) : View.OnClickListener {
    /**
     * An unknown action code matches no branch and does nothing. The casts of target and payload
     * are unchecked, so pairing a code with the wrong object types throws ClassCastException.
     */
    override fun onClick(view: View) {
        when (action) {
            GALLERY_PAUSE_RESTART_ACTION -> {
                val gallery = target as ArticleImageGalleryFragment
                gallery.analytics.trackIssueOpened(
                    PageMedia.MediaType.imageGallery,
                    "pauseReStart",
                    gallery.publicationTitle,
                    gallery.issueDate,
                    gallery.articleTitle
                )
                // The readiness check is queued on the payload image view's handler instead of
                // being run inline.
                gallery.toggleOverlayAlpha()
                (payload as ImageView).handler.post(gallery.checkReadyRunnable)
            }
            OPEN_STORE_ACTION -> {
                val f: PaymentFragment = target as PaymentFragment
                f.paymentManager = payload as ProductOffer
                val b: Boolean
                // Registration comes from the core service registered under the issue response's
                // service name. Only when no such service exists does it fall back to the
                // response's own flag, and a missing response or service counts as unregistered.
                var serviceImpl: Service? = AppContainer.getInstance().coreServiceManager
                    .getServiceByKey(f.issuesResponse?.service?.name)
                b = if (serviceImpl == null)
                    (f.issuesResponse != null
                            && f.issuesResponse?.service?.isRegisteredUser ?: false)
                else
                    serviceImpl.isRegisteredUser

                if (b) {
                    // Any earlier subscription is disposed and replaced by the new TrialPresenter,
                    // so the fragment holds one trial flow at a time. Registered users choosing a
                    // non-trial offer get no action here.
                    if (f.paymentManager.isTrial()) {
                        f.subscription?.dispose()
                        f.subscription = null
                        val trialPresenter = TrialPresenter(f.activity)
                        trialPresenter.navigateToTrial()
                        f.subscription = trialPresenter
                    }
                } else {
                    // Unregistered users are sent to the news feed service's result flow with
                    // request code 2002. The arguments carry the issue response and a flag asking
                    // to return to payment.
                    val args = Bundle()
                    args.putBoolean("return_to_payment", true)
                    args.putParcelable("get_issues_result", f.issuesResponse)
                    AppContainer.getInstance().newsFeedService.openForResult(
                        f.findRouter(),
                        args,
                        2002
                    )

                    // Later ServicePair events that the fragment matches go to onServiceChanged.
                    // The subscription is kept in the fragment's disposables, and each click in
                    // this branch adds another one.
                    val disposable = EventBus.listen(ServicePair::class.java)
                        .filter { event -> f.matchesService(event) }
                        .subscribe { event -> f.onServiceChanged(event) }

                    f.disposables.add(disposable)
                }
            }
        }
    }

    companion object {
        val GALLERY_PAUSE_RESTART_ACTION = 0
        val OPEN_STORE_ACTION = 1
    }
}
