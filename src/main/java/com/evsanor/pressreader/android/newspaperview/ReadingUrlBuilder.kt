/*
 * Fills the watermark format's {account_id} and {activation_id} placeholders from a service. The
 * account id is the service's modifiedTime when that is non-zero, otherwise its activationId.
 */
package com.evsanor.pressreader.android.newspaperview

import com.evsanor.pressreader.android.core.Service
import app.device.AppConfig
import strings.replacePlaceHolders

class  ReadingUrlBuilder(val readingSettings: AppConfig.ReadingSettings) {

    fun buildUrl(service: Service): String {

        val accountId = service.run { if (modifiedTime != 0L) modifiedTime.toString() else activationId }
        val map = mapOf("{account_id}" to accountId, "{activation_id}" to service.activationId)
        return readingSettings.watermarkFormat.replacePlaceHolders(map)
    }

}
