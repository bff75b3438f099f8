/*
 * Keeps Firebase Analytics user properties current. The list of linked service names is rewritten
 * whenever a service pair, service flag pair or subscription-loaded event arrives on the event
 * bus, and an onboarding-skipped flag is set on request. The bus subscriptions live in the
 * companion's initializer, so they start only once the companion is first touched. Every write
 * looks up the FirebaseAnalytics instance for the context it is given.
 */
package app.analytics

import android.content.Context
import app.bus.EventBus
import app.di5.AppContainer
import app.events.ServiceFlagPair
import app.events.ServicePair
import app.events.UserSubscriptionLoadedEvent
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsSetup {

  /**
   * Each value is the user property name sent to Firebase and matches its constant name.
   */
  enum class AnalyticsEvent(val value: String) {
    DeviceType("DeviceType"),
    HotspotID("HotspotID"),
    LinkedServices("LinkedServices"),
    SubscriptionType("SubscriptionType"),
    SubscriptionName("SubscriptionName"),
    OnboardingSupported("OnboardingSupported"),
    OnboardingStarted("OnboardingStarted"),
    OnboardingSkipped("OnboardingSkipped");
  }

  companion object AnalyticsHelper {

    // Event subscriptions are registered the first time the helper is used.
    init {
      EventBus.get(ServicePair::class.java).subscribe {
        AnalyticsHelper.logLinkedServices()
      }
      EventBus.get(ServiceFlagPair::class.java).subscribe {
        AnalyticsHelper.logLinkedServices()
      }
          EventBus.get(UserSubscriptionLoadedEvent::class.java)
              .filter {
                  true
              }
              .map {
                  it
              }.subscribe {
                  AnalyticsHelper.logLinkedServices()
              }

    }

    fun getFirebaseAnalytics(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logLinkedServices() {
      // Names are joined with the default ", " separator, so services named A and B give "A, B";
      // the context comes from AppContainer, so no caller context is needed.
      getFirebaseAnalytics(AppContainer.instance.context).setUserProperty(
        AnalyticsEvent.LinkedServices.value,
        AppContainer.instance
          .coreServiceManager.services.joinToString { it.name },
      )
    }

    fun logOnboardingSkipped(context: Context) {
      getFirebaseAnalytics(context).setUserProperty(
        AnalyticsEvent.OnboardingSkipped.value,
        "true"
      )
    }
  }
}
