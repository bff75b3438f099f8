package app.callback

import androidx.lifecycle.g1_2
import app.authorization.AuthorizationFragment

// Branches of ClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 1; built: 0 (OrderFragment) and 5, the else (NavigationTabsBuilder)
            1 -> {
                g1_2.s(view)
                (target as AuthorizationFragment).authorize()
            }
