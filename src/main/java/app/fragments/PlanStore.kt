package app.fragments

import app.device.AppConfig
import app.di5.AppContainer

/**
 * The subscription-plan feature as the library screen reads it (AppContainer.planStore): on when
 * the configuration requires subscription plans (the remote flag subscription_plans_required).
 */
class PlanStore(val appConfiguration: AppConfig) {
    fun isFeatureEnabled(): Boolean = appConfiguration.featureFlags.subscriptionPlansRequired
}

val AppContainer.planStore: PlanStore get() = PlanStore(appConfiguration)
