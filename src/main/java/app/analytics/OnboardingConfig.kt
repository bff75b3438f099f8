/*
 * Decides whether onboarding applies, records that decision as a Firebase user property, then
 * refreshes Firebase Remote Config and reports the outcome through a callback. The settings are
 * applied first, and fetchAndActivate runs only after they complete, so the 5-minute minimum
 * interval and 4-second timeout govern the fetch. The companion reads the onboarding_enabled flag
 * from whichever values are currently active. Both fields are read from AppContainer at
 * construction, so its instance must already be set up.
 */
package app.analytics

import android.content.Context
import app.device.AppConfig
import app.device.ServiceConfigManager
import app.di5.AppContainer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit

/**
 * Reports onboarding support to analytics and loads the onboarding remote config.
 */
class OnboardingConfig {

    val appConfig: AppConfig = AppContainer.instance.appConfiguration
    val configRepository: ServiceConfigManager = AppContainer.instance.appConfigurationOnlineRepository

    fun fetchRemoteConfig(
        context: Context,
        onComplete: (error: Throwable?) -> kotlin.Unit
        ) {
        // True only when onboarding is supported and the app is in none of the smart edition, SDK
        // or offline modes; for example, supported but offline gives "false".
        val isOnboardingShouldBeLoggedIn = appConfig.onboardingSettings.isOnboardingSupported && !appConfig.appMode.isSmartEdition && !appConfig.appMode.isSdkMode && !appConfig.appMode.isOfflineMode
        AnalyticsSetup.AnalyticsHelper.getFirebaseAnalytics(context).setUserProperty(
        	AnalyticsSetup.AnalyticsEvent.OnboardingSupported.value, isOnboardingShouldBeLoggedIn.toString()
        	)
        val remoteConfig = RemoteConfigProvider.remoteConfig
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(TimeUnit.MINUTES.toSeconds(5))
                .setFetchTimeoutInSeconds(4)
                .build()
            )
            .addOnCompleteListener {
                remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                    onComplete(task.exception)
                    }
                }
        }

    companion object {
        /** Returns true if the onboarding config is enabled. */
        fun isOnboardingEnabled(): Boolean {
        	// Reads the last activated value; Firebase returns false for a key that has no value.
        	return RemoteConfigProvider.remoteConfig.getBoolean(RemoteConfigKey.OnboardingEnabled.value)
        }
    }

    object RemoteConfigProvider {
        val remoteConfig : FirebaseRemoteConfig
            get() {
            return FirebaseRemoteConfig.getInstance()
            }
        }

    enum class RemoteConfigKey(@get:JvmName("value") val value: String) {
        OnboardingEnabled("onboarding_enabled"),
        SignInTexts("signin_texts"),
        OnboardingBannerTexts("onboarding_banner_texts"),
        LandingTab("initial_app_panel"),
        PublicationDetailsSubscribeButtonText("publication_details_subscribe_button_text"),
        AutoTranslationFlows("auto_translation_flows");

        // The compiled callers read the key through getValue(); the property keeps its own JVM name.
        fun getValue(): String = value
        }
}
