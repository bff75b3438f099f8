/*
 * Runs as an RxJava Action whose behaviour is chosen by kind, with arg and extra cast to whatever
 * that kind expects. Kind 0 finishes a delete for ArticlesViewModel by removing the deleted
 * subscription from its list. Kind 1 takes an AppContainer and a ContextWrapper and does start-up
 * wiring: location tracking, sync scheduling, catalog event handling, one-time Firebase user
 * properties and remote config experiment values. Any other kind does nothing.
 */
package app.articles3

import android.content.ContextWrapper
import android.content.pm.PackageManager
import app.analytics.AnalyticsSetup as Analytics
import app.analytics.OnboardingConfig
import app.callback.SwitchedFunction
import app.callbacks.ErrorHandler
import app.callbacks.SwitchFunction
import app.catalog2.CallbackDispatcher
import app.di5.AppContainer
import app.events.CatalogItemsEvent
import app.geofence.GeofenceScanner
import com.google.firebase.FirebaseApp
import app.text.util.DeviceInfo
import app.bus.EventBus
import io.reactivex.functions.Action
import subscription.AutoDeliverySubscription
import `in`.SyncScheduler

/**
 * kind selects the branch in run; arguments of the wrong type for a kind fail with a
 * ClassCastException at the cast.
 */
class BackgroundTask(@JvmField val kind: Int, @JvmField val arg: Any?, @JvmField val extra: Any?) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                val viewModel = arg as ArticlesViewModel
                val current = viewModel.articles.value?.data
                // Matches by subscriptionId, so every entry with the deleted id is dropped; for
                // example, ids [3, 7, 3] minus 3 leave [7]. If no list is loaded, remaining is
                // null.
                val remaining = current?.filterTo(ArrayList()) { it.subscriptionId != (extra as AutoDeliverySubscription).subscriptionId }
                // withData keeps the rest of the current Resource; if articles holds no value, it
                // is set to null.
                viewModel.articles.setValue(viewModel.articles.value?.withData(remaining))
                viewModel.loading.setValue(false)
            }
            1 -> {
                val container = arg as AppContainer

                // Location tracking is wired only on devices that report the location feature.
                if (container.context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
                    val rating = container.getRatingProvider()
                    val scanner = GeofenceScanner(container.context as ContextWrapper)

                    rating.locationTracker = scanner
                    // The scanner is set as the tracker either way, but it is given the rating
                    // provider as hotspot listener only when the user has not opted out of
                    // location.
                    if (!rating.isLocationOptedOut()) {
                        scanner.setHotspotListener(rating, false)
                    }
                }

                val context = extra as ContextWrapper
                SyncScheduler.scheduleSyncWork(context)

                val events = EventBus.instance.listen(CatalogItemsEvent::class.java)
                events.map(CallbackDispatcher(14, SwitchedFunction(6)))
                        .subscribe(ErrorHandler(11, SwitchFunction(7, context)))

                val userSettings = AppContainer.getInstance().userSettings
                val propertiesVersion = userSettings.statePrefs.getInt("firebase_properties_version", 0)
                // The stored version gates a one-time setup. A value of 0 sets the initial user
                // properties and then stores 1. A value of 1 skips everything. Any other value is
                // only overwritten with 1.
                if (propertiesVersion != 1) {
                    if (propertiesVersion == 0) {
                        val analytics = Analytics.AnalyticsHelper.getFirebaseAnalytics(context)
                        // Device type comes from DeviceInfo as tablet or phone; the remaining
                        // properties start as 0 or false.
                        analytics.setUserProperty(Analytics.AnalyticsEvent.DeviceType.value, if (DeviceInfo.isTablet()) "tablet" else "phone")
                        analytics.setUserProperty(Analytics.AnalyticsEvent.HotspotID.value, "0")
                        analytics.setUserProperty(Analytics.AnalyticsEvent.OnboardingSupported.value, "false")
                        analytics.setUserProperty(Analytics.AnalyticsEvent.OnboardingStarted.value, "false")
                        analytics.setUserProperty(Analytics.AnalyticsEvent.OnboardingSkipped.value, "false")
                    }

                    userSettings.statePrefs.edit().putInt("firebase_properties_version", 1).apply()
                }

                // FirebaseApp is initialized before FirebaseRemoteConfig.getInstance is used
                // below.
                FirebaseApp.initializeApp(context)
                val remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    val defaultsMap = mapOf<String, Any>(OnboardingConfig.RemoteConfigKey.OnboardingEnabled.value to 0,
                            OnboardingConfig.RemoteConfigKey.SignInTexts.value to 0,
                            OnboardingConfig.RemoteConfigKey.OnboardingBannerTexts.value to 0,
                            OnboardingConfig.RemoteConfigKey.LandingTab.value to -1,
                            OnboardingConfig.RemoteConfigKey.PublicationDetailsSubscribeButtonText.value to 0,
                            OnboardingConfig.RemoteConfigKey.AutoTranslationFlows.value to 0)
                    // Remote config keeps these as its in-app defaults.
                    com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaultsMap)


                val appConfig = AppContainer.getInstance().appConfiguration
                val appSettings = AppContainer.getInstance().appConfigurationOnlineRepository
                // The three experiment values are read from remote config as longs and narrowed to
                // Int before being stored on appConfiguration.experiments.
                val signInTexts = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong(OnboardingConfig.RemoteConfigKey.SignInTexts.value).toInt()
                val experiments = appConfig.experiments
                experiments.signInTexts = signInTexts
                experiments.onboardingBannerTexts = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong(OnboardingConfig.RemoteConfigKey.OnboardingBannerTexts.value).toInt()
                experiments.publicationDetailsSubscribeButtonText = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong(OnboardingConfig.RemoteConfigKey.PublicationDetailsSubscribeButtonText.value).toInt()
            }
        }
    }
}
