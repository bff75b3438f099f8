package app.category

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import subscription2.IssueAccessState
import app.radio2.RadioPlayerViewModel

// Branches of CategoryProviderLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 2, 3; in the class: 1 and the else (the settings list's data management dialog, app/settings/viewmodel/SettingsFragment.kt)

        0 -> (captured as PublicationsCategoryFragment).viewModelProvider
        // A missing issue counts as no access.
        2 -> (captured as IssueAccessState).issue?.isAccessGranted == true
        3 -> {
            val lifecycleOwner = (captured as RadioPlayerViewModel).lifecycleOwner
            // Each call returns a new registry already in RESUMED.
            val registry = LifecycleRegistry(lifecycleOwner)
            registry.setCurrentState(Lifecycle.State.RESUMED)
            registry
        }
