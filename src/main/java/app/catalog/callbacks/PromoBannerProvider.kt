/*
 * Builds the premium-trial promo card and tracks, per service, whether a trial can be offered.
 * Each service gets a BehaviorSubject of Resource states in eligibilityByService. getState reads
 * that subject and creates it as Idle(false) on first use. retryWhenReady moves a Failed or Idle
 * subject to Loading and starts a background eligibility request, whose success is applied by
 * TrialResponseHandler. The two event-bus listeners opened in init and each pending request are
 * held in disposables, and a request's finally action removes it again through TrialTaskRunnable.
 */
package app.catalog.callbacks

import app.ui2.isFailedOrIdle
import app.ui2.toLoading
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics3.AnalyticsListener.CardAction
import app.analytics3.AnalyticsListener.CardType
import app.analytics3.AnalyticsListener.HomeTab
import app.analytics3.CompositeAnalyticsTracker
import app.articlepreview.ClickHandler
import app.bus.EventBus
import app.callbacks3.DispatchingFunction1
import app.callbacks3.MultiActionFunction
import app.callbacks4.TaskCallback
import app.catalog2.CallbackDispatcher
import app.common.AppUtils
import app.article2.DispatchingCallback
import app.data.TrialEligibilityRequests
import app.di5.AppContainer
import app.events.LanguageSelection
import app.events.ServiceFlagPair
import app.article2.DispatchingCallback as FunctionConsumer
import app.trial.EligibilityResult
import app.trial.TrialDialogView
import app.ui.compose.CaseDispatchFunction
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import kotlin.jvm.internal.Ref

class PromoBannerProvider(
    val analyticsTracker: CompositeAnalyticsTracker,
    val eligibilityStore: TrialEligibilityRequests
) : TrialDialogView {

    /**
     * Holds the event-bus subscriptions and the in-flight eligibility requests, so disposing it
     * cancels them together; each request's observer is deleted from here when that request ends.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * One subject per service keeps each service's eligibility state apart; entries are created
     * lazily by getState and retryWhenReady and pruned by removeStaleEntries.
     */
    val eligibilityByService = HashMap<Service, io.reactivex.subjects.BehaviorSubject<Resource<TrialEligibilityResponse>>>()

    init {
        // Both bus listeners are observed on the main thread with the default buffer size and
        // without delaying errors, so their handlers run on the main thread.
        disposables.add(
            EventBus.listen(ServiceFlagPair::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(TaskCallback(19, CaseDispatchFunction(4, this)))
        )
        disposables.add(
            EventBus.listen(LanguageSelection::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(CallbackDispatcher(19, DispatchingFunction1(4, this)))
        )
    }

    /**
     * Inflates the card without attaching it (attachToRoot false), so the caller decides where it
     * goes. Fills in the fixed trial texts and image, sizes the card for its container and reports
     * a Presented card action for the given tab before returning it.
     */
    override fun createView(
        container: ViewGroup,
        promoStyle: Any?,
        trackingPageName: HomeTab
    ): View {
        val context = container.context
        val inflater = LayoutInflater.from(context)
        val bannerView = inflater.inflate(R.layout.promo_banner_card, container, false)
        // The text panel background follows the theme: the overlay colour in night mode, otherwise
        // the secondary variant.
        val color = if (AppUtils.isNightMode(context)) {
            R.color.colorOverlays
        } else {
            R.color.colorSecondaryVariant
        }
        val textContainer = bannerView.findViewById<View>(R.id.llTextContainer)
        val titleView = bannerView.findViewById<TextView>(R.id.titleTextView)
        val descView = bannerView.findViewById<TextView>(R.id.descriptionTextView)
        val backgroundView = bannerView.findViewById<ImageView>(R.id.backgroundImage)
        val rootConstraint = bannerView.findViewById<ConstraintLayout>(R.id.cardRootConstraintLayout)

        textContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, color))
        bannerView.setOnClickListener(ClickHandler(this, context, trackingPageName, 1))
        titleView.setText(R.string.try_premium)
        descView.setText(R.string.trial_try_premium_desc)
        backgroundView.setImageResource(R.drawable.premium_card_covers)
        // The description is set from a resource, read back as plain text and then parsed with
        // Html.fromHtml, so markup in the string is rendered as styling instead of shown
        // literally.
        val descText = descView.text.toString()
        descView.setText(Html.fromHtml(descText))

        // Inside a ListView the card fills the row width (-1 is MATCH_PARENT) and wraps its height
        // (-2 is WRAP_CONTENT); anywhere else it gets a fixed size worth two publication cells.
        val params = if (container is ListView) {
            FrameLayout.LayoutParams(-1, -2)
        } else {
            val size = app.text.util.DeviceInfo.getDisplaySize(context)
            val screenSize = Math.min(size.x, size.y)
            val cellWidth = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            val cellSpacing = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            val width = if (app.text.util.DeviceInfo.isTablet()) {
                cellWidth * 2 + cellSpacing
            } else {
                // On phones the two-cell width is capped by the narrower screen side minus four
                // spacings, then one spacing is added: cell 300, spacing 20 and narrow side 540
                // give 20 + min(600, 460) = 480. Tablets skip the cap: 300 * 2 + 20 = 620.
                cellSpacing + Math.min(cellWidth * 2, screenSize - cellSpacing * 4)
            }
            val height = context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
            FrameLayout.LayoutParams(width, height)
        }

        rootConstraint.setLayoutParams(params)
        analyticsTracker.onCardAction(CardType.PremiumTrial, CardAction.Presented, trackingPageName)
        return bannerView
    }

    /**
     * Returns Idle(false) when no service is obtained. Otherwise it reads that service's subject,
     * creating it as Idle(false) on the first call, so calling this also adds a map entry.
     */
    override fun getState(): Resource<out EligibilityResult> {
        val service = androidx.car.app.model.AppHelpers.a() ?: return Resource.Idle(false)
        val subject = eligibilityByService.getOrPut(service) {
            io.reactivex.subjects.BehaviorSubject.createDefault(Resource.Idle(false))
        }
        return subject.value ?: Resource.Idle(false)
    }

    /**
     * The card is offered unless the stored is_trial_available flag is false (a missing flag
     * counts as true) or the subscription reports isSubscribed true. A missing service,
     * subscription or data counts as not subscribed and gives true.
     */
    override fun isReady(): Boolean {
        val settings = AppContainer.getInstance().getUserSettings()
        if (!settings.preferences.getBoolean("is_trial_available", true)) return false
        val service = androidx.car.app.model.AppHelpers.a()
        return service?.let { AppContainer.getInstance().pressDataFactory?.getSubscription(it) }?.data?.isSubscribed != true
    }

    /**
     * Starts a request only when the service's state is Failed or Idle, so calls made while it is
     * Loading or after Success do nothing. With no service it returns at once.
     */
    override fun retryWhenReady(action: MultiActionFunction?) {
        val service = androidx.car.app.model.AppHelpers.a() ?: return
        val subject = eligibilityByService.getOrPut(service) {
            io.reactivex.subjects.BehaviorSubject.createDefault(Resource.Idle(false))
        }

        if (getState().isFailedOrIdle()) {
            // The Loading state is derived from the subject's current value and is passed to both
            // the success and the error handler.
            val loadingState = subject.value.toLoading()
            subject.onNext(loadingState)

            // Holds the subscription so the finally action can stop tracking it
            val disposableRef = Ref.ObjectRef<io.reactivex.disposables.Disposable?>()
            // The request targets the service manager's current service, while the result is keyed
            // by the service captured above. The success handler applies the response only if that
            // captured service is still current when the response arrives.
            val request = TrialEligibilityRequests.checkTrialEligibility(eligibilityStore.serviceManager.getCurrentService())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            // The finally action runs after either success or error. It deletes the observer from
            // disposables through disposableRef, so finished requests do not pile up there.
            val single = io.reactivex.internal.operators.single.SingleDoFinally(request, TrialTaskRunnable(0, disposableRef, this))
            // Success goes to TrialResponseHandler kind 0, which pushes the success state to the
            // subject and then calls action. Errors go to ServiceMatchCallback, built from the
            // same service, Loading state, subject and action.
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                DispatchingCallback(17,
                    TrialResponseHandler(
                        service = service,
                        owner = this,
                        result = loadingState,
                        callback = subject,
                        listener = action,
                        kind = 0
                    )
                ),
                FunctionConsumer(17,
                    ServiceMatchCallback(
                        service,
                        this,
                        loadingState,
                        subject,
                        action
                    )
                )
            )
            single.subscribe(observer)
            // Set right after subscribing so that the finally action has the observer to delete.
            disposableRef.element = observer
            // Tracking the observer here lets disposing disposables cancel a request that is still
            // pending.
            disposables.add(observer)
        }
    }

    /**
     * Drops subjects for services the core service manager no longer lists. Removal goes through
     * the iterator, because changing the map directly inside the loop would throw
     * ConcurrentModificationException.
     */
    fun removeStaleEntries() {
        val activeServices = AppContainer.getInstance().getCoreServiceManager().getServices()
        val iterator = eligibilityByService.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!activeServices.contains(entry.key)) {
                iterator.remove()
            }
        }
    }
}
