/*
 * Supplies the older core with its configuration, account and page controllers, each built lazily.
 * On a configuration change it reapplies the locale, rebuilds the device, OS, app and id data on
 * RoundedDrawer, and recomputes display metrics. onCreate sets up the app initializer and startup
 * first. It then subscribes the player sink, starts the install referrer check and attaches the
 * Braze hooks. Last, it checks the stored start screen and enables WebView debugging.
 */
package com.evsanor.pressreader.android

import app.analytics.BrazeDeeplinkRouter
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.webkit.WebView
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.gson.JsonObject
import app.device.DeviceInfo
import app.holder.DelegateHolder
import app.di5.AppContainer
import app.di5.AppInitializer
import installreferrer.DeepLinkHandler
import installreferrer.InstallReferrerListener
import logging.Logger
import player.PlayerState
import com.android.installreferrer.api.InstallReferrerClient
import sink.subscribeSink2
import app.ui2.AppStartup
import telemetry.RoundedDrawer
import typing.ConfirmFlag
import app.text.util.DeviceInfo as DisplayUtils
import java.util.UUID

open class PressReaderApplication : com.evsanor.pressreader.android.core.GAppBase() {
    // The older screens' core (catalog, order, downloads) reaches the running application through GAppBase.sInstance.
    private val coreConfiguration by lazy { com.evsanor.pressreader.android.core.AppConfigurationBase() }
    private val coreAccountController by lazy { com.evsanor.pressreader.android.core.AccountController() }
    override fun getAppConfiguration() = coreConfiguration
    private val corePageController by lazy { PageController() }
    override fun getPageController(): com.evsanor.pressreader.android.core.PageControllerBase = corePageController
    override fun getAccountController() = coreAccountController

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every RoundedDrawer field below is rebuilt on each configuration change, not only the
        // locale.
        AppContainer.instance.appConfiguration.let {
            it.applyLocale()

            val deviceInfo = DeviceInfo(it.appContext)
            RoundedDrawer.deviceInfo = deviceInfo.getDeviceInfo()

            val osInfo = JsonObject().apply {
                addProperty("name", "Android")
                addProperty("version", Build.VERSION.RELEASE)
            }
            RoundedDrawer.osInfo = osInfo

            RoundedDrawer.appInfo = deviceInfo.getAppInfo()

            val idInfo = JsonObject().apply {
                // A new random UUID is generated on every configuration change, so the id placed
                // on RoundedDrawer differs each time.
                addProperty("id", UUID.randomUUID().toString())
            }
            RoundedDrawer.idInfo = idInfo


            DisplayUtils.initDisplayMetrics(it.appContext)
        }
    }

    final override fun onCreate() {
        super.onCreate()

        // The null check reuses an AppInitializer that is already set rather than replacing it.
        if (AppInitializer.instance == null) {
            AppInitializer.instance = AppInitializer(this)
        }

        // Runs after the initializer check and before the Braze and settings code below, which
        // also read AppContainer.instance.
        AppStartup.initialize(AppContainer.instance)

        subscribeSink2(PlayerState.getInstance())

        val referrerHandler = DeepLinkHandler(this)
        // The referrer connection is opened only while the stored "installRefererHasRun" flag is
        // false or absent. The listener receives both the handler and the client.
        if (!referrerHandler.preferencesHolder.sharedPreferences.getBoolean("installRefererHasRun", false)) {
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient.startConnection(InstallReferrerListener(referrerHandler, referrerClient))
        }
        // Registering in onCreate lets the Braze listener see every activity started after the
        // application is created.
        registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(true, true))
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(
            ConfirmFlag()
        )
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(BrazeDeeplinkRouter())
        AppContainer.instance.userSettings.let { settings ->
            listOf(DelegateHolder(settings)).forEach { holder ->
                if (holder.delegate.getUserStartActivity().contains("|", false)) {
                    holder.delegate.setUserStartActivity("MyPublications", true)
                }
            }
        }

        // enable web debugging in debuggable builds
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                WebView.setWebContentsDebuggingEnabled(true)
            } catch (throwable: Throwable) {
                Logger.d(throwable)
            }
        }
    }
}
