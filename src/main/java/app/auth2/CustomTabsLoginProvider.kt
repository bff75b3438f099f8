/*
 * Opens an authorization URL in an external browser instead of a dialog. It keeps the callback and
 * auth key so a later result can be matched to them. It lists the apps that can view the URL,
 * keeps only those that also offer the Custom Tabs service, and picks how to launch from their
 * package names.
 */
package app.auth2

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import auth.AuthProvider

abstract class CustomTabsLoginProvider(
        providerId: String?,
        title: String,
        onboardingTitle: String
) : BaseAuthProvider(providerId, title, onboardingTitle) {

    /**
     * Set by launchAuthorization and read later when the browser returns a result. It is null
     * before the first launch.
     */
    var callback: AuthProvider.ProviderCallback? = null

    var authKey: String? = null

    override fun launchAuthorization(activity: Activity, url: String, authKey: String, callback: AuthProvider.ProviderCallback) {
        this.callback = callback
        this.authKey = authKey

        val packageManager = activity.packageManager

        val candidates = mutableListOf<ResolveInfo>().apply {
            addAll(packageManager.queryIntentActivities(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    0
            ))
        }.filter {
            // Probes each candidate package for the Custom Tabs service, and packages without it
            // are dropped.
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.`package` = it.activityInfo.packageName


            // Check if this package also resolves the Custom Tabs service.
            packageManager.resolveService(serviceIntent, 0) != null
        }

        val packages = mutableListOf<String>().apply {
            addAll(candidates.map { it.activityInfo.packageName })
        }

        // Firefox is opened directly only when Chrome is not available
        if (packages.contains("org.mozilla.firefox") && !packages.contains("com.android.chrome")) {
            val firefoxIntent = Intent(Intent.ACTION_VIEW)
            firefoxIntent.data = Uri.parse(url)
            activity.startActivity(firefoxIntent)
        } else if (packages.contains("com.android.chrome")) {
            val builder = CustomTabsIntent.Builder().build()
            builder.intent.setPackage("com.android.chrome")
            builder.launchUrl(activity, Uri.parse(url))
        } else {
            CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
        }
    }
}
