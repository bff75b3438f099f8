/*
 * Holds one ReaderSettings instance, exposed as a plain Java field.
 */
package app.settings2

import app.device.ReaderSettings

class UserSettingsHolder(userSettings: ReaderSettings) {

    @JvmField
    val userSettings: ReaderSettings = userSettings
}
