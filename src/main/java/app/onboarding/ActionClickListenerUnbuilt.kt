package app.onboarding

import app.recycler.FontPopup
import io.jalbetix.androidsdk.navigator.Navigator
import io.jalbetix.androidsdk.navigator.ViewSettings

// Branches of ActionClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2

            2 -> {
                val reader = (target as FontPopup).reader
                if (reader != null) {
                    val settings = AppContainer.getInstance().appSettings
                    // The size is raised one step before it is read back, so the navigator gets
                    // the new value. The setting changes even when there is no navigator to apply
                    // it.
                    settings.adjustFontSize(1)
                    val fontSize = settings.fontSize
                    val navigator: Navigator? = reader.navigator
                    if (navigator != null) {
                        navigator.setViewSettings(ViewSettings(fontSize = fontSize))
                    }
                }
            }
