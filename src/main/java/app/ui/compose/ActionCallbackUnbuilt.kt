package app.ui.compose

import app.about.AboutFragment
import app.details.PublicationDetailsEvent
import app.newsfeed.NewsFeedService
import app.screens.ViewModelScreen
import services.ServiceLocator
import com.evsanor.pressreader.android.R

// Branches of ActionCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0, 2, 3 and the last branch; built: 1 (app/paymentflow/ui/PremiumStateCollector.kt)
            0 -> {
                (target as Function1<Any?, Any?>).invoke(PublicationDetailsEvent.OpenIssue)
                return Unit
            }
            2 -> {
                val callback = target as AboutFragment
                val context = callback.context
                // A fragment that is not attached has a null context, so in that case the terms
                // page is not opened and Unit is still returned.
                if (context != null) {
                    val newsFeedService = ServiceLocator.getInstance().getNewsFeedService()
                    val termsUrl = callback.getString(R.string.terms_of_use_url)
                    newsFeedService.javaClass
                    NewsFeedService.launchExternalWebViewer(context, termsUrl)
                }
                return Unit
            }
            3 -> {
                io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(target as io.reactivex.internal.subscribers.LambdaSubscriber)
                return Unit
            }
            else -> {
                return (target as ViewModelScreen).viewModelProvider
            }
