package app.callback

import com.evsanor.pressreader.android.ui.NewOrderViewModel

// Branches of PublicationsSearchLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0

            0 -> {
                val query = p0 as String
                val vm = first as NewOrderViewModel
                // Copies the current state and changes only themeId and newspaperTitle; every
                // other field is kept.
                vm.setState(vm.state.flow.value.copy(themeId = query, newspaperTitle = second as String))
                Unit
            }
