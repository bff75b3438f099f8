package ui.clicks

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView

// Branches of ActionClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0

            0 -> (target as SettingsItemView).clickAction?.invoke()
