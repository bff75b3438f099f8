/*
 * Bundles a context, a navigator and the app settings into one object that can be passed on.
 */
package app.settings7

import android.content.Context
import app.navigation2.Navigator2
import app.settings5.AppSettings

class SettingsHolder(
    val context: Context,
    val accountProvider: Navigator2,
    val settingsRepository: AppSettings,
)
