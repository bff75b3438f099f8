package com.evsanor.pressreader.android.core.settings

import android.net.Uri
import app.di5.AppContainer
import com.evsanor.pressreader.android.R

/**
 * Where the help center is: its address (url_help_center), and a section's page on it (the same
 * "topic" query IntentFactory.createHelpIntent builds). Empty when no help center is configured.
 */
class HelpCenterSettings private constructor() {

    fun getUrl(section: String?): String {
        val base = AppContainer.getInstance().appContext.getString(R.string.url_help_center)
        if (base.isEmpty() || section == null) {
            return base
        }
        return Uri.parse(base).buildUpon().appendQueryParameter("topic", section).build().toString()
    }

    companion object {
        @JvmField
        val instance = HelpCenterSettings()
    }
}
